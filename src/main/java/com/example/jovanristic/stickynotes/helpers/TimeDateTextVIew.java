/*
 * Text view that sets its typeface from the fontBtnText.ttf asset when built from a layout, and
 * keeps the text color given by its attributes.
 */
package com.example.jovanristic.stickynotes.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class TimeDateTextVIew extends AppCompatTextView {
    public TimeDateTextVIew(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fontBtnText.ttf"));
    }
}

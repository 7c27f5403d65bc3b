/*
 * Text view that, when inflated from a layout, loads the fontBtnText.ttf asset as its typeface and
 * takes its text color from the text_button_color resource.
 */
package com.example.jovanristic.stickynotes.helpers;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.example.jovanristic.stickynotes.R;

public class FontTextView extends AppCompatTextView {

    public FontTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        // The font is read from assets anew for each view created.
        setTypeface(Typeface.createFromAsset(context.getAssets(), "fontBtnText.ttf"));
        setTextColor(context.getResources().getColor(R.color.text_button_color));
    }
}

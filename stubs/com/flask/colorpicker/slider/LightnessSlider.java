// Stands in for the QuadFlask ColorPicker library (com.flask.colorpicker), which no registry here
// serves: only the members this app calls, written from its callers.
package com.flask.colorpicker.slider;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.flask.colorpicker.ColorPickerView;

/**
 * A bar from black to the current colour; sliding it sets the lightness of the linked
 * ColorPickerView.
 */
public class LightnessSlider extends View {

    private final float[] hsv = {0f, 1f, 1f};
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ColorPickerView colorPicker;

    public LightnessSlider(Context context, AttributeSet attrs) {
        super(context, attrs);
        handlePaint.setStyle(Paint.Style.STROKE);
        handlePaint.setStrokeWidth(4f);
    }

    /**
     * Shows the colour: its lightness places the handle, its hue and saturation colour the bar.
     * Black keeps the hue and saturation shown before.
     */
    public void setColor(int color) {
        float[] picked = new float[3];
        Color.colorToHSV(color, picked);
        if (picked[2] > 0f) {
            hsv[0] = picked[0];
            hsv[1] = picked[1];
        }
        hsv[2] = picked[2];
        invalidate();
    }

    /**
     * Links one way only. This picker never updates the slider, so its colour has to be set
     * through setColor, whereas the library's picker keeps a linked slider in step by itself.
     */
    public void setColorPicker(ColorPickerView colorPicker) {
        this.colorPicker = colorPicker;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = getHeight() / 2f;
        barPaint.setShader(new LinearGradient(half, 0, getWidth() - half, 0, Color.BLACK,
                Color.HSVToColor(new float[]{hsv[0], hsv[1], 1f}), Shader.TileMode.CLAMP));
        canvas.drawRect(half, half / 2, getWidth() - half, getHeight() - half / 2, barPaint);
        handlePaint.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
        canvas.drawCircle(half + hsv[2] * (getWidth() - 2 * half), half, half - 4f, handlePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float half = getHeight() / 2f;
                hsv[2] = Math.max(0f, Math.min(1f, (event.getX() - half) / Math.max(1f, getWidth() - 2 * half)));
                invalidate();
                if (colorPicker != null) {
                    colorPicker.setLightness(hsv[2]);
                }
                return true;
        }
        return super.onTouchEvent(event);
    }
}

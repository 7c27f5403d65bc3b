// Stands in for the ColorSeekBar library (com.rtugeek.android.colorseekbar), which no registry
// here serves: only the members this app calls, written from its callers.
package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bar of colours from black through the rainbow to white; sliding along it picks the colour
 * under the finger and reports it.
 */
public class ColorSeekBar extends View {

    /**
     * The stops and the range are fixed here. The library takes both from XML attributes
     * (colorSeeds, maxPosition), which this stub does not read.
     */
    private static final int[] COLORS = {Color.BLACK, Color.RED, Color.YELLOW, Color.GREEN,
            Color.CYAN, Color.BLUE, Color.MAGENTA, Color.WHITE};
    private static final int MAX_POSITION = 100;
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnColorChangeListener listener;
    private float fraction;

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        thumbPaint.setStyle(Paint.Style.STROKE);
        thumbPaint.setStrokeWidth(4f);
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The colour at a place on the bar, 0 at the left end and 1 at the right, blended between
     * its two neighbouring stops.
     */
    private static int colorAt(float fraction) {
        float scaled = fraction * (COLORS.length - 1);
        int i = Math.min((int) scaled, COLORS.length - 2);
        float t = scaled - i;
        int a = COLORS[i], b = COLORS[i + 1];
        return Color.rgb((int) (Color.red(a) + (Color.red(b) - Color.red(a)) * t),
                (int) (Color.green(a) + (Color.green(b) - Color.green(a)) * t),
                (int) (Color.blue(a) + (Color.blue(b) - Color.blue(a)) * t));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float half = getHeight() / 2f;
        barPaint.setShader(new LinearGradient(half, 0, getWidth() - half, 0, COLORS, null, Shader.TileMode.CLAMP));
        canvas.drawRect(half, half / 2, getWidth() - half, getHeight() - half / 2, barPaint);
        thumbPaint.setColor(fraction < 0.8f ? Color.WHITE : Color.BLACK);
        canvas.drawCircle(half + fraction * (getWidth() - 2 * half), half, half - 4f, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float half = getHeight() / 2f;
                fraction = Math.max(0f, Math.min(1f, (event.getX() - half) / Math.max(1f, getWidth() - 2 * half)));
                invalidate();
                if (listener != null) {
                    // This bar has no alpha bar, so its position is always 0.
                    listener.onColorChangeListener((int) (fraction * MAX_POSITION), 0, colorAt(fraction));
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }
}

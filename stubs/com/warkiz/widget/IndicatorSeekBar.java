// Stands in for the IndicatorSeekBar library 1.2 (com.warkiz.widget), which no registry here
// serves: only the members this app calls, written from its callers.
package com.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * A seek bar over a range from min to max with the current value shown beside it. Any change
 * of the value, by touch or by setProgress, is reported.
 */
public class IndicatorSeekBar extends LinearLayout implements SeekBar.OnSeekBarChangeListener {

    private final SeekBar seekBar;
    private final TextView indicator;
    private float min = 0;
    private float max = 100;
    private OnSeekBarChangeListener listener;

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        seekBar = new SeekBar(context);
        indicator = new TextView(context);
        indicator.setMinEms(2);
        addView(seekBar, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        addView(indicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        seekBar.setMax((int) (max - min));
        seekBar.setOnSeekBarChangeListener(this);
        showValue();
    }

    // The inner bar runs from 0 to max - min; a change of the range keeps the place on the bar.
    public void setMin(float min) {
        this.min = min;
        seekBar.setMax((int) (max - min));
        showValue();
    }

    public void setMax(float max) {
        this.max = max;
        seekBar.setMax((int) (max - min));
        showValue();
    }

    public void setProgress(float progress) {
        seekBar.setProgress((int) (Math.max(min, Math.min(max, progress)) - min));
        showValue();
    }

    public void setOnSeekChangeListener(OnSeekBarChangeListener listener) {
        this.listener = listener;
    }

    private int value() {
        return (int) min + seekBar.getProgress();
    }

    private void showValue() {
        indicator.setText(String.valueOf(value()));
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        showValue();
        if (listener != null) {
            // Values are whole steps only, so progressFloat always equals progress here; the
            // library can report fractional progress.
            listener.onProgressChanged(this, value(), value(), fromUser);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        if (listener != null) {
            // 0 stands in for the tick the thumb is on, which the library reports.
            listener.onStartTrackingTouch(this, 0);
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        if (listener != null) {
            listener.onStopTrackingTouch(this);
        }
    }

    /**
     * onSectionChanged belongs to bars with tick sections; this bar has none and never calls it.
     */
    public interface OnSeekBarChangeListener {
        void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch);

        void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosOnTick, String textBelowTick, boolean fromUserTouch);

        void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosOnTick);

        void onStopTrackingTouch(IndicatorSeekBar seekBar);
    }
}

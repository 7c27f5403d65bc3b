/*
 * Tracks up to two pointer ids across a touch stream. The first down sets the first finger. A
 * second down sets the other finger and fixes a base angle. Each move with both ids set measures
 * the line's angle, stores the turn in mAngle and calls the listener. A lifted finger clears the
 * second id, and that finger is promoted to first if the first finger was the one that left.
 */
package com.example.jovanristic.stickynotes.customComponents;

import android.view.MotionEvent;

/**
 * Follows two fingers and reports how far the line between them turned since the last move, in
 * degrees, counter-clockwise positive.
 */
public class RotateGestureDetector {

    private static final int INVALID_POINTER_ID = -1;
    private final OnRotationGestureListener mListener;
    private int mFirstPointerId = INVALID_POINTER_ID;
    private int mSecondPointerId = INVALID_POINTER_ID;
    private double mLastLineAngle;
    private float mAngle;

    public RotateGestureDetector(OnRotationGestureListener listener) {
        mListener = listener;
    }

    /**
     * Holds the turn of the latest move only, not a running total.
     */
    public float getAngle() {
        return mAngle;
    }

    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mFirstPointerId = event.getPointerId(event.getActionIndex());
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mSecondPointerId = event.getPointerId(event.getActionIndex());
                // Resets the base, so the first reported move is measured from where the second
                // finger landed.
                mLastLineAngle = lineAngle(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mFirstPointerId != INVALID_POINTER_ID && mSecondPointerId != INVALID_POINTER_ID) {
                    double lineAngle = lineAngle(event);
                    // The turn since the last move, taken the short way round.
                    mAngle = (float) ((lineAngle - mLastLineAngle + 540) % 360 - 180);
                    // For example, 170 to -170 gives (-340 + 540) % 360 - 180 = 20. Adding 540
                    // keeps the dividend positive because Java's % keeps the sign, so results lie
                    // in [-180, 180).
                    mLastLineAngle = lineAngle;
                    if (mListener != null) {
                        mListener.OnRotation(this);
                    }
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                if (event.getPointerId(event.getActionIndex()) == mFirstPointerId) {
                    mFirstPointerId = mSecondPointerId;
                }
                mSecondPointerId = INVALID_POINTER_ID;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mFirstPointerId = INVALID_POINTER_ID;
                mSecondPointerId = INVALID_POINTER_ID;
                break;
        }
        return true;
    }

    /**
     * Returns the angle of the line from the first finger to the second, in degrees within (-180,
     * 180]. A second finger straight above the first gives 90.
     */
    private double lineAngle(MotionEvent event) {
        int first = event.findPointerIndex(mFirstPointerId);
        int second = event.findPointerIndex(mSecondPointerId);
        // Screen y grows downwards, so it is negated to count counter-clockwise.
        return Math.toDegrees(Math.atan2(event.getY(first) - event.getY(second),
                event.getX(second) - event.getX(first)));
    }

    /**
     * Called after every two-finger move, once mAngle is updated; the boolean it returns is
     * ignored here.
     */
    public interface OnRotationGestureListener {
        boolean OnRotation(RotateGestureDetector rotationDetector);
    }
}

package com.example.jovanristic.stickynotes.model;

import android.graphics.Path;

/**
 * One stroke of the drawing: its path and the colour, width and effects it is drawn with.
 */
public class FingerPath {
    public int color;
    public boolean emboss;
    public boolean blur;
    public int strokeWidth;
    /**
     * The path is kept by reference, so later changes to it also change this stroke.
     */
    public Path path;
    public boolean outerBlur;

    public FingerPath(int color, boolean emboss, boolean blur, int strokeWidth, Path path, boolean outerBlur) {
        this.color = color;
        this.emboss = emboss;
        this.blur = blur;
        this.strokeWidth = strokeWidth;
        this.path = path;
        this.outerBlur = outerBlur;
    }
}

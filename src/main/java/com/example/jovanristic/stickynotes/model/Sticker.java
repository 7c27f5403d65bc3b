/*
 * Mutable bean in which every field has a plain getter and setter with no checks. Nothing ties
 * width and height to scaleFactor; each value is stored as given. A new instance has a null name
 * and zero in every other field, scaleFactor included, until its setters run.
 */
package com.example.jovanristic.stickynotes.model;

/**
 * One sticker placed on a note: its drawable name, position, scaled size, scale and angle.
 */
public class Sticker {
    private String name;
    private float coordinateX;
    private float coordinateY;
    /**
     * Size is kept in ints, while position, scale and angle are floats.
     */
    private int width;
    private int height;
    private float scaleFactor;
    private float lastAngle;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getCoordinateX() {
        return coordinateX;
    }

    public void setCoordinateX(float coordinateX) {
        this.coordinateX = coordinateX;
    }

    public float getCoordinateY() {
        return coordinateY;
    }

    public void setCoordinateY(float coordinateY) {
        this.coordinateY = coordinateY;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public float getScaleFactor() {
        return scaleFactor;
    }

    public void setScaleFactor(float scaleFactor) {
        this.scaleFactor = scaleFactor;
    }

    public float getLastAngle() {
        return lastAngle;
    }

    public void setLastAngle(float lastAngle) {
        this.lastAngle = lastAngle;
    }
}

package com.example.jovanristic.stickynotes.polygon;

/**
 * A point of the plane, used as a polygon vertex and as a touch position.
 */
public class Point {
    /**
     * Public and mutable; a Polygon keeps these same objects, so moving a point moves its vertex.
     */
    public float x;
    public float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}

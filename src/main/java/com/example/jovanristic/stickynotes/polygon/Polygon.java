package com.example.jovanristic.stickynotes.polygon;

import java.util.ArrayList;
import java.util.List;

/**
 * A closed polygon built vertex by vertex, which tells whether a point lies inside it.
 */
public class Polygon {
    private final List<Point> vertices;

    private Polygon(List<Point> vertices) {
        this.vertices = vertices;
    }

    public static Builder Builder() {
        return new Builder();
    }

    /**
     * Even-odd rule: a ray from the point to the right crosses the edges an odd number of times
     * when the point is inside.
     */
    public boolean contains(Point point) {
        boolean inside = false;
        // j trails i by one, so each pass checks one edge, the last closing from the final vertex
        // to the first; with no vertices the loop never runs and the result is false.
        for (int i = 0, j = vertices.size() - 1; i < vertices.size(); j = i++) {
            Point a = vertices.get(i);
            Point b = vertices.get(j);
            // The straddle test comes first, so b.y - a.y is never zero in the division.
            if ((a.y > point.y) != (b.y > point.y)
                    && point.x < (b.x - a.x) * (point.y - a.y) / (b.y - a.y) + a.x) {
                inside = !inside;
            }
        }
        return inside;
    }

    public static class Builder {
        private final List<Point> vertices = new ArrayList<>();

        public Builder addVertex(Point point) {
            vertices.add(point);
            return this;
        }

        public Polygon build() {
            // The builder's own list is kept, so vertices added after build() also join this
            // polygon.
            return new Polygon(vertices);
        }
    }
}

/*
 * Builds a closed Android Path once, from parallel coordinate arrays, for renderers to draw
 * through getPath.
 */
package com.weltevia.androidgraphics.impl;

import android.graphics.Path;

import com.weltevia.gui.graphics.Paintable;

/**
 * A closed polygon through the points (x[i], y[i]).
 */
public class AndroidPolygon implements Paintable {

    private final Path path = new Path();

    public AndroidPolygon(int[] x, int[] y) {
        path.moveTo(x[0], y[0]);
        // The length of x bounds the loop, so y needs as many entries.
        for (int i = 1; i < x.length; i++) {
            path.lineTo(x[i], y[i]);
        }
        path.close();
    }

    public Path getPath() {
        return path;
    }
}

/*
 * Holds one colour as four separate channel ints fixed at construction. The getters return them
 * unchanged, and copy builds an equal new instance.
 */
package com.weltevia.androidgraphics.impl;

import com.weltevia.gui.graphics.Color;

/**
 * An immutable colour; each channel is 0..255.
 */
public class AndroidColor implements Color {

    private final int alpha, red, green, blue;

    public AndroidColor(int alpha, int red, int green, int blue) {
        this.alpha = alpha;
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    @Override
    public int getAlpha() {
        return alpha;
    }

    @Override
    public int getRed() {
        return red;
    }

    @Override
    public int getGreen() {
        return green;
    }

    @Override
    public int getBlue() {
        return blue;
    }

    /**
     * Because the fields are final, the copy and the original can never come to differ.
     */
    @Override
    public Color copy() {
        return new AndroidColor(alpha, red, green, blue);
    }
}

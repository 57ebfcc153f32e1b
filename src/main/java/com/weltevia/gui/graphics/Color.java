package com.weltevia.gui.graphics;

/**
 * A colour made by PlatformAdapter.createColor; each channel is 0..255.
 */
public interface Color {

    int getAlpha();

    int getRed();

    int getGreen();

    int getBlue();

    Color copy();

}

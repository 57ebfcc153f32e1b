package com.weltevia.gui.graphics;

/**
 * An image that is also a Painter, so it can be drawn onto.
 */
public interface Bitmap2 extends Painter {

    void copyFrom(Bitmap2 image, boolean alphaMask);

    int getWidth();

    int getHeight();

    void lock();

    int[] getPixels();

    void unlock();

}

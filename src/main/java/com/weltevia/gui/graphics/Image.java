/*
 * Bitmap that is itself a Painter, with size and raw pixel access.
 */
package com.weltevia.gui.graphics;

public interface Image extends Painter {

    void copyFrom(Image image, boolean alphaMask);

    int getWidth();

    int getHeight();

    void lock();

    int[] getPixels();

    void unlock();

}

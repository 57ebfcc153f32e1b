package com.weltevia.androidgraphics.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.weltevia.gui.graphics.Image;

/**
 * An android Bitmap that can also be painted on, through a Canvas of its own.
 */
public class AndroidBitmap extends CanvasRenderer implements Image {

    private final Bitmap bitmap;

    public AndroidBitmap(int width, int height) {
        this(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888));
    }

    /**
     * The bitmap must be mutable to be painted on.
     */
    public AndroidBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        if (bitmap.isMutable()) {
            setCanvas(new Canvas(bitmap));
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    @Override
    public int getWidth() {
        return bitmap.getWidth();
    }

    @Override
    public int getHeight() {
        return bitmap.getHeight();
    }

    /**
     * Draws the image over this one at the origin. With alphaMask, only the image's alpha is
     * taken, painted black.
     */
    @Override
    public void copyFrom(Image image, boolean alphaMask) {
        Bitmap source = ((AndroidBitmap) image).getBitmap();
        new Canvas(bitmap).drawBitmap(alphaMask ? source.extractAlpha() : source, 0, 0, new Paint());
    }

    /**
     * Android bitmaps need no locking; getPixels returns a copy.
     */
    @Override
    public void lock() {
    }

    @Override
    public int[] getPixels() {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return pixels;
    }

    @Override
    public void unlock() {
    }
}

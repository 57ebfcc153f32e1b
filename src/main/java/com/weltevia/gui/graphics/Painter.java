/*
 * Drawing surface contract that AbstractPainter partly implements, supplying tiling and outlined
 * text on top of the shape, bitmap, text, clip and rotate calls.
 */
package com.weltevia.gui.graphics;

/**
 * A drawing surface. Most calls take a StyleSettings for that call, but pushClip and rotate take
 * none.
 */
public interface Painter {

    public void rotate(double degrees, double px, double py);

    public void drawArc(float x, float y, float width, float height, float startAngle, float sweepAngle, StyleSettings ss);

    public void drawOval(float x, float y, float width, float height, StyleSettings ss);

    /**
     * Pair each call with popClip. AbstractPainter.drawBitmapTiled pushes once before its tiles
     * and pops once after them.
     */
    public void pushClip(int x, int y, int width, int height);

    public void drawRect(int x, int y, int width, int height, StyleSettings ss);

    public void drawRoundRect(int x, int y, int width, int height, int rx, int ry, StyleSettings ss);

    public void drawBitmapRegion(Image bmp, int destX, int destY, int x, int y, int width, int height,
            int rotationx10, int alpha, StyleSettings ss);

    public void drawBitmapScaled(Image bitmap, int i, int j, int width, int height, StyleSettings currentStyle);

    public void drawBitmap(Image bitmap, int i, int j, StyleSettings currentStyle);

    public void drawPaintable(Paintable drawable, StyleSettings ss);

    public void drawText(String text, int x, int y, StyleSettings ss);

    public void drawLine(int x1, int y1, int x2, int y2, StyleSettings currentStyle);

    /**
     * AbstractPainter clips to the area first and then lays tiles over it.
     */
    public void drawBitmapTiled(Image bmp, int xOffset, int yOffset, int width, int height, StyleSettings ss);

    /**
     * AbstractPainter draws this as four copies, each offset one pixel diagonally, followed by a
     * final copy at (x, y).
     */
    public void drawTextOutline(String text, int x, int y, StyleSettings currentStyle);

    public void popClip();

    public void reset();

    public void finish();

}

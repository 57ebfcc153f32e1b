/*
 * Supplies shared drawing helpers for Painter implementations, built on the primitives drawRect,
 * drawBitmap, drawText and the clip calls. Tiling clips to the target area, then repeats the
 * bitmap in a grid that may run past it, and the clip trims the edge. Text helpers move a position
 * by alignment and by fixed fractions of the font size from StyleSettings, and draw underline and
 * strike-through as rectangles sized with measureWidth. Outlined text is four diagonal one-pixel
 * copies under a last copy at the given point.
 */
package com.weltevia.gui.graphics;

import com.weltevia.app.platform.Colors;

public abstract class AbstractPainter implements Painter {

    public void drawBitmapTiled(Image bmp, int xOffset, int yOffset, int width, int height, StyleSettings ss) {
        int bw = bmp.getWidth();
        int bh = bmp.getHeight();
        // Tile counts round up so the grid covers the area: width 100 with 30-pixel tiles gives 4
        // columns spanning 120, and the clip trims the extra 20. A width of 0 draws no tiles but
        // still pushes and pops the clip.
        int tc = (int) Math.ceil((double) width / bw);
        int tr = (int) Math.ceil((double) height / bh);
        pushClip(xOffset, yOffset, width, height);
        for (int c = 0; c < tc; c++) {
            for (int r = 0; r < tr; r++) {
                drawBitmap(bmp, c * bw + xOffset, r * bh + yOffset, ss);
            }
        }
        // Pops the clip once after all tiles are drawn, not once per tile.
        popClip();
    }

    /**
     * CENTER moves x left by half the measured width and RIGHT by the whole width. With width 40
     * and x 100 these give 80 and 60; other alignments leave x unchanged.
     */
    protected int alignTextX(int x, String text, StyleSettings style) {
        int xOffset = x;
        if (style.getHorizontalAlign() == Alignment.CENTER) {
            xOffset -= style.measureWidth(text) / 2;
        } else if (style.getHorizontalAlign() == Alignment.RIGHT) {
            xOffset -= style.measureWidth(text);
        }
        return xOffset;
    }

    /**
     * Increases y by a share of the font size. Size 20 adds round(7.5) = 8 for CENTER and
     * round(14.4) = 14 for TOP; BOTTOM and the other values leave y unchanged.
     */
    protected int alignVertical(int y, StyleSettings style) {
        int tx = y;
        if (style.getVerticalAlign() == Alignment.CENTER) {
            tx += (int) Math.round(style.getSize() * 0.375);
        } else if (style.getVerticalAlign() == Alignment.TOP) {
            tx += (int) Math.round(style.getSize() * 0.72);
        }
        return tx;
    }

    /**
     * Truncates rather than rounds, so size 20 gives y - 7, while alignVertical with CENTER adds
     * 8.
     */
    protected int ascentOffset(int y, StyleSettings style) {
        return y - (int) (style.getSize() * 0.375);
    }

    protected void drawStrikeThrough(String text, int x, int y, StyleSettings ss) {
        int width = ss.measureWidth(text);
        // The line is at least 2 pixels thick. Size 20 gives 3, and the rectangle is centred on
        // the ascentOffset line, starting at fontTop - 1.
        int lineThick = Math.max(2, (int) (ss.getSize() * 0.15));
        int fontTop = ascentOffset(y, ss);
        if (ss.getBackColor() != null) {
            Color bc = ss.getColor();
            ss.setBackColor(ss.getBackColor());
            drawRect(x, fontTop - lineThick / 2, width, lineThick, ss);
            ss.setBackColor(bc);
        } else {
            drawRect(x, fontTop - lineThick / 2, width, lineThick, ss);
        }
    }

    /**
     * Uses a truncated tenth of the size, so size 20 puts the 1-pixel-high underline 2 below y.
     */
    protected int underlineOffset(int y, StyleSettings ss) {
        return (int) (ss.getSize() * 0.1) + y;
    }

    protected void drawUnderline(String text, int x, int y, StyleSettings ss) {
        int width = ss.measureWidth(text);
        int fontTop = underlineOffset(y, ss);
        drawRect(x, fontTop, width, 1, ss);
    }

    @Override
    public void drawTextOutline(String text, int x, int y, StyleSettings ss) {
        Color preColor = ss.getColor();
        // The four diagonal copies are drawn with the back color set to black, each one pixel off
        // toward a corner. The copy at (x, y) is drawn last so it sits on top.
        ss.setBackColor(Colors.black);
        drawText(text, offsetLeft(x, 1), offsetUp(y, 1), ss);
        drawText(text, offsetLeft(x, 1), offsetDown(y, 1), ss);
        drawText(text, offsetRight(x, 1), offsetUp(y, 1), ss);
        drawText(text, offsetRight(x, 1), offsetDown(y, 1), ss);
        ss.setBackColor(preColor);
        drawText(text, x, y, ss);
    }

    private int offsetLeft(int x, int i) {
        return x - i;
    }

    private int offsetRight(int x, int i) {
        return x + i;
    }

    private int offsetDown(int y, int i) {
        return y + i;
    }

    private int offsetUp(int y, int i) {
        return y - i;
    }

}

/*
 * Holds the mutable settings that concrete styles share, starting at size 12 with left and bottom
 * alignment, normal font, solid lines and anti-aliasing on. The subclass supplies text width
 * through computeTextWidth. For the normal font style, measureWidth first checks a static cache
 * keyed by text, which every instance shares and which is guarded by synchronizing on the map.
 * Each cache entry keeps an array of widths indexed by font size minus a base size, and cacheWidth
 * can widen it in either direction. scaleColor is a standalone helper that brightens or darkens a
 * color while keeping each channel in range.
 */
package com.weltevia.gui.graphics;

import com.weltevia.app.platform.Colors;
import com.weltevia.app.platform.Platform;

import java.util.HashMap;

public abstract class AbstractStyle implements StyleSettings {

    protected boolean underline;

    protected int size = 12;
    protected Alignment horizontalAlign = Alignment.LEFT;
    protected Alignment verticalAlign = Alignment.BOTTOM;
    protected Color backColor;
    protected FillMode fillMode = FillMode.FILL;
    protected FontStyle fontStyle = FontStyle.NORMAL;
    /**
     * The default depends on the display scale, so Platform.adapter must be set before any style
     * is created.
     */
    protected int lineWidth = Platform.adapter.getScreenInfo().unitsToPixelsX(1);
    protected boolean antiAlias = true;

    protected LineStyle lineStyle = LineStyle.SOLID;
    /**
     * Static, so widths measured by any style instance are shared. It is keyed by text alone, and
     * each entry holds widths per font size.
     */
    private static HashMap<String, CacheEntry> cache = new HashMap<String, CacheEntry>();

    protected boolean strikeThrough;

    @Override
    public int getSize() {
        return size;
    }

    @Override
    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public Alignment getHorizontalAlign() {
        return horizontalAlign;
    }

    @Override
    public void setHorizontalAlign(Alignment horizontalAlign) {
        this.horizontalAlign = horizontalAlign;
    }

    @Override
    public Alignment getVerticalAlign() {
        return verticalAlign;
    }

    @Override
    public void setVerticalAlign(Alignment verticalAlign) {
        this.verticalAlign = verticalAlign;
    }

    @Override
    public FillMode getFillMode() {
        return fillMode;
    }

    @Override
    public void setFillMode(FillMode fillMode) {
        this.fillMode = fillMode;
    }

    @Override
    public FontStyle getFontStyle() {
        return fontStyle;
    }

    @Override
    public void setFontStyle(FontStyle fontStyle) {
        this.fontStyle = fontStyle;
    }

    @Override
    public LineStyle getLineStyle() {
        return lineStyle;
    }

    @Override
    public void setLineStyle(LineStyle lineStyle) {
        this.lineStyle = lineStyle;
    }

    @Override
    public int getLineWidth() {
        return lineWidth;
    }

    @Override
    public void setLineWidth(int lineWidth) {
        this.lineWidth = lineWidth;
    }

    @Override
    public boolean isStrikeThrough() {
        return strikeThrough;
    }

    @Override
    public void setStrikeThrough(boolean strikeThrough) {
        this.strikeThrough = strikeThrough;
    }

    @Override
    public final boolean isUnderline() {
        return underline;
    }

    @Override
    public final void setUnderline(boolean underline) {
        this.underline = underline;
    }

    public void setBackColor(Color backColor) {
        this.backColor = backColor;
    }

    public Color getBackColor() {
        return backColor;
    }

    @Override
    public int measureWidth(String text) {
        int width = 0;
        // Null text, empty text, or a size of zero or less returns 0 without calling
        // computeTextWidth or touching the cache.
        if (text != null && text.length() != 0 && size > 0) {
            if (fontStyle == FontStyle.NORMAL) {
                synchronized (cache) {
                    CacheEntry entry = cache.get(text);
                    if (entry != null) {
                        int index = size - entry.baseSize;
                        if (index >= 0 && index < entry.widths.length) {
                            width = entry.widths[index];
                            // A stored 0 counts as a miss, because unfilled slots in a new array
                            // are 0, so the width is computed again.
                            if (width > 0) {
                                return width;
                            }
                        }
                    }
                }
            }
            // Computed outside the lock. This method caches the result only for the NORMAL font
            // style.
            width = computeTextWidth(text);
            if (fontStyle == FontStyle.NORMAL) {
                cacheWidth(text, width);
            }
        }
        return width;
    }

    // Stores a width per text and font size; the per-text table grows when the size falls outside it.
    public void cacheWidth(String text, int width) {
        int offset = 0;
        synchronized (cache) {
            CacheEntry entry = cache.get(text);
            if (entry == null) {
                // A new entry starts at base size minus 10, but never below 1, with 20 slots. For
                // size 12 the base is 2 and the width lands at index 10; for size 5 the base is 1
                // and the index is 4.
                int index = size - 10;
                if (index < 1) {
                    index = 1;
                }
                entry = new CacheEntry(index);
                cache.put(text, entry);
            } else {
                int index = size - entry.baseSize;
                if (index < 0 || index >= entry.widths.length) {
                    int baseSize;
                    int padding;
                    if (index < 0) {
                        // Growing downward shifts the old widths right by offset. With base 2 and
                        // size 1, padding is min(1, 11) = 1, the new base is 1, old data is copied
                        // from index 1 on, and the new width goes to index 0.
                        padding = Math.min(entry.baseSize - 1, entry.baseSize - size + 10);
                        baseSize = entry.baseSize - padding;
                        offset = entry.baseSize - baseSize;
                    } else {
                        offset = 0;
                        // Growing upward keeps the base and adds ten spare slots past the needed
                        // index. With base 2, 20 slots and size 30, the index is 28, padding is
                        // 18, and the new array has 38 slots.
                        padding = index - entry.widths.length + 10;
                        baseSize = entry.baseSize;
                    }
                    int[] newWidths = new int[padding + entry.widths.length];
                    System.arraycopy(entry.widths, 0, newWidths, offset, entry.widths.length);
                    entry.widths = newWidths;
                    entry.baseSize = baseSize;
                }
            }
            int index = size - entry.baseSize;
            if (index >= 0 && index < entry.widths.length) {
                entry.widths[index] = width;
            } else {
                System.out.println("saveWidthRequired: Cannot save width, index is " + index
                        + ", length is: " + entry.widths.length + ", text is: '" + text + "'"
                        + ", textSz is: " + size);
            }
        }
    }

    /**
     * Widths for one text: widths[i] holds the width at font size baseSize + i, and 0 means not
     * yet measured.
     */
    private class CacheEntry {
        int baseSize;
        int[] widths;

        CacheEntry(int baseSize) {
            this.baseSize = baseSize;
            widths = new int[20];
        }
    }

    /**
     * Subclasses measure the text with their own font. measureWidth calls this for non-normal
     * styles, and for normal ones on a cache miss.
     */
    public abstract int computeTextWidth(String text);

    public final boolean isAntiAlias() {
        return antiAlias;
    }

    @Override
    public final void setAntiAlias(boolean antiAlias) {
        this.antiAlias = antiAlias;
    }

    // Scales the brightness; when a channel overflows, the excess is spread over the other channels.
    public static Color scaleColor(Color color, double d) {
        double r = color.getRed() * d;
        double g = color.getGreen() * d;
        double b = color.getBlue() * d;
        double m = Math.max(r, Math.max(g, b));
        // When every channel stays in range, the channels are simply multiplied and truncated, and
        // alpha is kept.
        if (m <= 255.999) {
            return Platform.adapter.createColor(color.getAlpha(), (int) r, (int) g, (int) b);
        }
        double nt = r + g + b;
        double n = 767.997;
        // 767.997 is three times 255.999, so a channel total at or above it can only fit as white.
        if (nt >= n) {
            return Colors.white;
        }
        // k keeps the channel sum at nt while lifting the largest channel to exactly 255.999,
        // since k*nt + 3*(255.999 - k*m) = nt. For (200, 100, 0) scaled by 1.5, r=300, g=150 and
        // b=0, so k is about 0.707 and the result is about (255, 150, 44).
        double k = (n - nt) / (3.0 * m - nt);
        int nr = (int) (k * r + (255.999 - k * m));
        int ng = (int) (k * g + (255.999 - k * m));
        int nb = (int) (k * b + (255.999 - k * m));
        return Platform.adapter.createColor(color.getAlpha(), nr, ng, nb);
    }

}

package com.weltevia.gui.view.text;

import com.weltevia.gui.graphics.Painter;
import com.weltevia.gui.graphics.StyleSettings;

/**
 * Fits text to a width: the static helpers pick a font size or split a text in two lines; an
 * instance draws texts at the largest size up to its own that fits each one.
 */
public class TextFit {

    private int fontSize;

    public TextFit(int fontSize) {
        this.fontSize = fontSize;
    }

    public void setFontSize(int fontSize) {
        this.fontSize = fontSize;
    }

    public void drawText(Painter painter, String text, int x, int y, int width, StyleSettings style) {
        int size = style.getSize();
        style.setSize(fitTextSize(text, width, fontSize, style));
        painter.drawText(text, x, y, style);
        style.setSize(size);
    }

    /**
     * The largest font size up to maxSize at which the text is at most maxWidth wide in the
     * style's font. The style keeps its own size.
     */
    public static int fitTextSize(String text, int maxWidth, int maxSize, StyleSettings style) {
        int size = style.getSize();
        int fit = maxSize;
        style.setSize(fit);
        int width = style.measureWidth(text);
        if (width > maxWidth && width > 0) {
            // Width grows about in proportion to the size, so start from the proportional guess.
            fit = Math.max(1, maxSize * maxWidth / width);
            style.setSize(fit);
            while (fit > 1 && style.measureWidth(text) > maxWidth) {
                style.setSize(--fit);
            }
        }
        style.setSize(size);
        return fit;
    }

    /**
     * Splits at the space nearest the middle, or returns null when the text has no space.
     */
    public static String[] splitInTwoLines(String text) {
        int middle = text.length() / 2;
        int best = -1;
        for (int i = text.indexOf(' '); i >= 0; i = text.indexOf(' ', i + 1)) {
            if (best < 0 || Math.abs(i - middle) < Math.abs(best - middle)) {
                best = i;
            }
        }
        return best < 0 ? null : new String[] { text.substring(0, best), text.substring(best + 1) };
    }
}

/*
 * Style passed to most Painter calls, holding font, alignment, fill, line and color settings.
 * AbstractStyle implements everything except color, gradient, font name and reset.
 */
package com.weltevia.gui.graphics;

public interface StyleSettings {

    void setSize(int size);

    void setHorizontalAlign(Alignment left);

    void setBackColor(Color color);

    void setGradient(Color color1, int startPos, int startDegrees, Color color2, int endPos, int endDegrees);

    void setFontStyle(FontStyle italic);

    void setFillMode(FillMode fill);

    void setLineStyle(LineStyle line);

    void setFontName(String name);

    void setVerticalAlign(Alignment top);

    void setStrikeThrough(boolean b);

    void setLineWidth(int lineWidth);

    void reset();

    /**
     * In AbstractStyle, returns 0 for null or empty text or a size below 1, and caches widths only
     * for the NORMAL font style.
     */
    int measureWidth(String text);

    void setUnderline(boolean b);

    Color getColor();

    void setAntiAlias(boolean b);

    Color getBackColor();

    int getSize();

    Alignment getHorizontalAlign();

    Alignment getVerticalAlign();

    FillMode getFillMode();

    FontStyle getFontStyle();

    int getLineWidth();

    LineStyle getLineStyle();

    boolean isStrikeThrough();

    boolean isUnderline();

}

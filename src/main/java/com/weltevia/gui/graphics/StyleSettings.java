package com.weltevia.gui.graphics;

/**
 * Drawing state shared across Painter calls. Painters may change it during a call, as
 * drawTextOutline does.
 */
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

    void setShadowed(boolean b);

    void setColorId(int colorId);

    void reset();

    /**
     * Width depends on the current size and font style.
     */
    int measureWidth(String text);

    void setDirty(boolean b);

    Color getColor();

    void setAntiAlias(boolean b);

    Color getBackColor();

    int getSize();

    Alignment getHorizontalAlign();

    Alignment getVerticalAlign();

    FillMode getFillMode();

    FontStyle getFontStyle();

    int getColorId();

    LineStyle getLineStyle();

    boolean isShadowed();

    boolean isDirty();

}

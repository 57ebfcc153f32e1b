package com.weltevia.androidgraphics.impl;

import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;

import com.weltevia.app.platform.Platform;
import com.weltevia.gui.graphics.AbstractStyle;
import com.weltevia.gui.graphics.Alignment;
import com.weltevia.gui.graphics.Color;
import com.weltevia.gui.graphics.FillMode;
import com.weltevia.gui.graphics.FontStyle;
import com.weltevia.gui.graphics.LineStyle;

/**
 * A style backed by an android Paint. The Paint is brought up to date with the style each time
 * getPaint is called, so setters only record the state.
 */
public class AndroidStyleSettings extends AbstractStyle {

    private final Paint paint = new Paint();
    private Shader gradient;
    private String fontName;

    private static int argb(Color c) {
        return android.graphics.Color.argb(c.getAlpha(), c.getRed(), c.getGreen(), c.getBlue());
    }

    public Paint getPaint() {
        paint.setColor(backColor == null ? android.graphics.Color.BLACK : argb(backColor));
        paint.setShader(gradient);
        paint.setStyle(fillMode == FillMode.STROKE ? Paint.Style.STROKE : Paint.Style.FILL);
        paint.setStrokeWidth(lineWidth);
        paint.setAntiAlias(isAntiAlias());
        paint.setTextSize(size);
        // Dots are one line width long, dashes three; both leave two widths between them.
        int w = Math.max(1, lineWidth);
        paint.setPathEffect(lineStyle == LineStyle.SOLID ? null
                : new DashPathEffect(new float[] { lineStyle == LineStyle.DOTTED ? w : 3 * w, 2 * w }, 0));
        int style = fontStyle == FontStyle.BOLD ? Typeface.BOLD : fontStyle == FontStyle.ITALIC ? Typeface.ITALIC : Typeface.NORMAL;
        // The names of getFontNames map to the system families: "Sans Serif Light" is
        // "sans-serif-light".
        paint.setTypeface(Typeface.create(fontName == null ? null : fontName.toLowerCase().replace(' ', '-'), style));
        return paint;
    }

    @Override
    public void setGradient(Color color1, int x0, int y0, Color color2, int x1, int y1) {
        gradient = new LinearGradient(x0, y0, x1, y1, argb(color1), argb(color2), Shader.TileMode.CLAMP);
    }

    @Override
    public void setFontName(String name) {
        fontName = name;
    }

    @Override
    public void reset() {
        size = 12;
        horizontalAlign = Alignment.LEFT;
        verticalAlign = Alignment.BOTTOM;
        backColor = null;
        gradient = null;
        fontName = null;
        fillMode = FillMode.FILL;
        fontStyle = FontStyle.NORMAL;
        lineStyle = LineStyle.SOLID;
        strikeThrough = false;
        underline = false;
        antiAlias = true;
        lineWidth = Platform.adapter.getScreenInfo().unitsToPixelsX(1);
    }

    @Override
    public Color getColor() {
        return backColor;
    }

    @Override
    public int computeTextWidth(String text) {
        return (int) Math.ceil(getPaint().measureText(text));
    }
}

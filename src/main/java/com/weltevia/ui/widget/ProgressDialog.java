/*
 * Draws a centred box with word-wrapped text over a horizontal progress bar. setSize works out the
 * geometry of the box, text panel and bar from the area it is given, and it must run before paint
 * has real coordinates. paint draws the layers from back to front, and the text goes last so it
 * sits on top. setTitleColor and setFillPercent only change state and then ask the main controller
 * for a redraw.
 */
package com.weltevia.ui.widget;

import com.weltevia.app.platform.Colors;
import com.weltevia.app.platform.Platform;
import com.weltevia.app.platform.ScreenMetrics;
import com.weltevia.game.screen.MainControllerHolder;
import com.weltevia.game.screen.Screen;
import com.weltevia.gui.graphics.Alignment;
import com.weltevia.gui.graphics.Color;
import com.weltevia.gui.graphics.FillMode;
import com.weltevia.gui.graphics.Painter;
import com.weltevia.gui.graphics.StyleSettings;

public class ProgressDialog extends Widget {
    private TextPanel content;
    private StyleSettings outlinePaint;
    private StyleSettings backgroundPaint;
    private StyleSettings fillPaint;
    private StyleSettings trackPaint;
    private int boxX;
    private int boxY;
    private int barX;
    private int barY;
    private int barWidth;
    private int barHeight;
    private int fillPercent;

    public ProgressDialog(Screen nextTo) {
        super(nextTo);

        content = new TextPanel(this);
        content.setWordWrap(true);

        outlinePaint = Platform.adapter.createStyle();
        outlinePaint.setFillMode(FillMode.STROKE);
        outlinePaint.setBackColor(Colors.black);

        backgroundPaint = Platform.adapter.createStyle();
        backgroundPaint.setBackColor(Colors.lightGray);

        fillPaint = Platform.adapter.createStyle();
        fillPaint.setBackColor(Colors.green);

        trackPaint = Platform.adapter.createStyle();
        trackPaint.setBackColor(Colors.lightLavender);
    }

    @Override
    public void setSize(int w, int h) {
        // A zero width or height skips the layout, so the geometry from the last valid call stays
        // in place.
        if (h == 0 || w == 0) {
            return;
        }

        // The box takes 95% of the width but never more than the pixel size of 480 units; for
        // example, w = 1000 gives 950 unless maxWidth is smaller.
        int boxWidth = (int)(w * 0.95);

        ScreenMetrics sm = Platform.adapter.getScreenInfo();

        int maxWidth = sm.unitsToPixelsX(40 * 12);

        boxWidth = boxWidth <= maxWidth ? boxWidth : maxWidth;
        int boxHeight = sm.unitsToPixelsY(10 * 12);
        boxX = w / 2 - boxWidth / 2;
        boxY = h / 2 - boxHeight / 2;

        // The text gets the top two thirds of the box and the bar gets the bottom third; with
        // integer division, boxHeight 100 gives 66 and 33.
        int contentHeight = boxHeight * 2 / 3;
        content.setSize(boxWidth, contentHeight);
        content.setPosition(boxX, boxY);
        content.setAlignment(Alignment.CENTER);
        content.setBackgroundColor((Color) null);

        barWidth = boxWidth;
        barHeight = boxHeight / 3;
        barX = boxX;
        barY = boxY + contentHeight;

        // The widget's own size and position become the box, so paint uses width and height as the
        // box size.
        super.setSize(boxWidth, boxHeight);
        super.setPosition(boxX, boxY);
    }

    @Override
    public void paint(Painter g) {
        g.drawRect(boxX, boxY, width, height, backgroundPaint);
        g.drawRect(boxX, boxY, width, height, outlinePaint);
        g.drawRect(barX, barY, barWidth, barHeight, trackPaint);
        // The filled width is barWidth * fillPercent / 100, so 200 px at 45 gives 90 px.
        // fillPercent is used as given.
        g.drawRect(barX, barY, barWidth * fillPercent / 100, barHeight, fillPaint);
        // The outline is drawn again after the fill so the bar border stays visible over the fill
        // colour.
        g.drawRect(barX, barY, barWidth, barHeight, outlinePaint);
        content.paint(g);
    }

    public void setTitleColor(int rgb) {
        // Splits a packed 0xRRGGBB value into red, green and blue at full alpha; 0x3366CC gives
        // 51, 102, 204.
        content.setTextColor(Platform.adapter.createColor(255, (rgb >> 16) & 0xFF, (rgb >> 8) & 0xFF, rgb & 0xFF));
        MainControllerHolder.mainController.requestRedraw();
    }

    public void setFillPercent(int percent) {
        fillPercent = percent;
        MainControllerHolder.mainController.requestRedraw();
    }
}

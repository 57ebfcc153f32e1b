/*
 * Draws one selectable tile in one of three layouts chosen by mode. Mode 1 is a rounded ring that
 * fills clockwise with progress around centred text lines. Mode 2 is a card with a status bar
 * above a square icon, corner triangles and a count badge. Mode 3 is a row with the icon to the
 * left of a status bar. setMode, setItems and setLabel must come before setSize, which fits text
 * sizes and loads icons; paint then reads that cached layout. The paints and several sizes are
 * static, so colours and sizes set by one tile carry over to the next.
 */
package com.weltevia.ui.widget;

import com.weltevia.app.platform.Colors;
import com.weltevia.app.platform.Platform;
import com.weltevia.app.platform.PlatformType;
import com.weltevia.app.platform.ScreenMetrics;
import com.weltevia.game.pack.LevelResult;
import com.weltevia.gui.view.text.TextFit;
import com.weltevia.config.Config;
import com.weltevia.gui.graphics.Alignment;
import com.weltevia.gui.graphics.Image;
import com.weltevia.gui.graphics.Color;
import com.weltevia.gui.graphics.FillMode;
import com.weltevia.gui.graphics.Paintable;
import com.weltevia.gui.graphics.Painter;
import com.weltevia.gui.graphics.StyleSettings;
import com.weltevia.gui.graphics.TouchGesture;
import com.weltevia.quiz.model.QuizPack;
import java.util.ArrayList;
import java.util.Collections;

public class SelectorWidget extends Widget {
    /**
     * Mode 2 and mode 3 pick the card and row layouts; every other value, including the default 1,
     * uses the round layout.
     */
    private int mode = 1;
    private LevelResult model;
    private Image icon;
    /**
     * Fraction of the ring to fill, from 0 to 1, handled in eighths by drawRoundProgress.
     */
    private double progress = 0;
    /**
     * The badge shows only when badgeValue > 0. When it equals selection, a tick is drawn and the
     * status bar is all inactive colour; otherwise badgeValue / selection sets the inactive share
     * of the bar.
     */
    private int badgeValue = 0;
    private int selection = 0;

    /**
     * Four corner triangles, built by buildArrowShapes for mode 2 in absolute screen coordinates.
     */
    private Paintable[] segments = new Paintable[4];

    private Color ringColor = Colors.yellow;
    private Color progressColor = Colors.blue;

    public ArrayList<String> getLabels() {
        return labels;
    }

    /**
     * Static colours shared by every instance, used for the status bar states.
     */
    public static Color highlightColor = Platform.adapter.createColor(255, 40, 150, 255);

    public static Color activeColor = Colors.orange;
    public static Color inactiveColor = Colors.darkGreen;
    public static Color disabledColor = Colors.brown;

    /**
     * Compact scales the starting text size to 0.75 in the round layout and to 0.8 in the other
     * layouts.
     */
    public static boolean compact = false;

    /**
     * Static, so every instance shares these; initialize creates them only while fillPaint is
     * null.
     */
    private static int maxTextSize;
    private static StyleSettings fillPaint;
    private static StyleSettings textPaint;
    private static StyleSettings symbolPaint;
    private static StyleSettings strokePaint;

    private int margin;
    private int cornerRadius;
    private int innerRadius;
    private static int strokeWidth;
    private static int padding;
    private int contentHeight;
    private int fittedTextSize;
    private int haloWidth;

    private static int iconSize;

    private Image tickImage;

    private ArrayList<LabelEntry> sortedItems;

    /**
     * Orders labels by their integer value, ascending; the round layout uses that order to choose
     * which label to drop first.
     */
    private class LabelEntry implements Comparable {
        String text;
        int value;

        @Override
        public int compareTo(Object o1) {
            return compareValue((LabelEntry)o1);
        }

        public LabelEntry(String text, int value) {
            this.text = text;
            this.value = value;
        }

        public int compareValue(LabelEntry o1) {
            return Integer.compare(value, o1.value);
        }
    }

    /**
     * The label list as given, in its original order; modes 2 and 3 use its first three entries by
     * index.
     */
    private ArrayList<String> labels;
    private ArrayList<String> lines = new ArrayList<>();
    private String label;
    private int lineHeight;
    private boolean singleLine;

    public static int baseSize;
    /**
     * 1 on tablets or in debug, 3 on small phones and 2 otherwise; in mode 2 it is passed to
     * getImagePath.
     */
    private int sizeClass;
    private static int minPadding;

    private boolean swingMode;
    private String imagePath;

    public SelectorWidget(Widget nextTo, LevelResult model) {
        super(nextTo);
        // Runs before model is assigned and while mode is still 1, so baseSize always starts at
        // the mode 1 value.
        initialize();
        this.model = model;
        swingMode = Platform.adapter.getPlatform() == PlatformType.SWING;
    }

    protected void initialize() {
        ScreenMetrics sm = Platform.adapter.getScreenInfo();
        // Mode 1 uses 5 units. Other modes pick by screen size class, and an unmatched class
        // leaves the earlier static baseSize unchanged.
        if (mode == 1) {
            baseSize = (sm.unitsToPixelsX(5));
        } else {
            switch (sm.sizeClass) {
                case SMALL_PHONE:
                    baseSize = (sm.unitsToPixelsX(2));
                    break;
                case LARGE_PHONE:
                    baseSize = (sm.unitsToPixelsX(3));
                    break;
                case SMALL_TABLET:
                    baseSize = (sm.unitsToPixelsX(3));
                    break;
                case LARGE_TABLET:
                    baseSize = (sm.unitsToPixelsX(4));
                    break;
                default:
                    break;
            }
        }

        minPadding = sm.unitsToPixelsX(5);
        maxTextSize = sm.unitsToPixelsX(8);
        padding = sm.unitsToPixelsX(3);
        strokeWidth = sm.unitsToPixelsX(2);
        haloWidth = sm.unitsToPixelsX(3);

        if (sm.isTablet() || Config.debugEnabled) {
            sizeClass = 1;
        } else if (sm.sizeClass == ScreenMetrics.SizeClass.SMALL_PHONE) {
            sizeClass = 3;
        } else {
            sizeClass = 2;
        }

        // Paints are built once, since they are static; later instances reuse them with whatever
        // colours and sizes were last set.
        if (fillPaint == null) {

            strokePaint = Platform.adapter.createStyle();
            strokePaint.setBackColor(Colors.black);
            strokePaint.setFillMode(FillMode.STROKE);
            // The stroke width travels through setLineWidth. drawIconLayout later sets it to margin,
            // and because the paint is shared that value stays for later drawing.
            strokePaint.setLineWidth(strokeWidth);

            fillPaint = Platform.adapter.createStyle();
            fillPaint.setBackColor(Colors.black);
            fillPaint.setFillMode(FillMode.FILL);

            textPaint = Platform.adapter.createStyle();
            textPaint.setBackColor(Colors.black);
            textPaint.setHorizontalAlign(Alignment.CENTER);
            textPaint.setVerticalAlign(Alignment.CENTER);
            textPaint.setFillMode(FillMode.FILL);

            symbolPaint = Platform.adapter.createStyle();
            symbolPaint.setBackColor(Colors.white);
            symbolPaint.setHorizontalAlign(Alignment.CENTER);
            symbolPaint.setVerticalAlign(Alignment.CENTER);
            symbolPaint.setFillMode(FillMode.FILL);

            // Upper limit for the symbol text size in the card layout.
            iconSize = sm.unitsToPixelsY(36);
        }
    }

    public void setProgress(double progress) {
        this.progress = progress;
    }

    public void setProgressColor(Color c) {
        progressColor = c;
    }

    public void setTextColor(Color color) {
        textPaint.setBackColor(color);
    }

    public void setRingColor(Color c) {
        ringColor = c;
    }

    public void setMode(int m) {
        mode = m;
        // Modes 2 and 3 cast model to QuizPack, so they need that model type. Mode 3 always asks
        // for the size 3 image. Call this before setSize, which loads the image from imagePath.
        if (m == 2) {
            imagePath = ((QuizPack) model).getImagePath(sizeClass);
        } else if (m == 3) {
            imagePath = ((QuizPack) model).getImagePath(3);
        }
    }

    public void setSelection(int r) {
        selection = r;
    }

    public void setBadge(int num) {
        badgeValue = num;
    }

    /**
     * levels must have at least as many entries as labels, because each label is paired with
     * levels.get(i) by index.
     */
    public void setItems(ArrayList<String> labels, ArrayList<Integer> levels) {
        this.labels = labels;
        sortedItems = new ArrayList<>();
        for (int i = 0; i < labels.size(); i++) {
            sortedItems.add(new LabelEntry(labels.get(i), levels.get(i)));
        }
        Collections.sort(sortedItems);
    }

    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public void setPosition(int x, int y) {
        // The corner triangles use absolute coordinates and the current margin and cornerRadius,
        // so in mode 2 they are rebuilt on every move and depend on setSize having run first.
        super.setPosition(x, y);
        if (mode == 2) {
            buildArrowShapes();
        }
    }

    @Override
    public void setSize(int w, int h) {
        // A zero width or height leaves the previous layout untouched.
        if (w == 0 || h == 0) {
            return;
        }
        super.setSize(w, h);

        // On Swing, clearing fillPaint makes initialize rebuild every static paint and size, so
        // colours set earlier through setTextColor are reset to the defaults.
        if (Platform.adapter.getPlatform() == PlatformType.SWING) {
            fillPaint = null;
            initialize();
        }

        int calcSize = Math.min(w, h);

        if (mode != 2 && mode != 3) {
            // The ring thickness is the larger of one tenth of the shorter side and baseSize;
            // 200x150 gives max(15, baseSize).
            margin = Math.max(calcSize / 10, baseSize);
            cornerRadius = Math.max(calcSize / 10, minPadding);
            innerRadius = Math.max((calcSize - margin * 2) / 10, 0);
            contentHeight = h;

            if (labels != null) {
                // Each pass sets the text size to factor * vertSize / lineCount and then shrinks
                // it so the widest line fits. For example, vertSize 100 with 3 lines at 0.85 gives
                // 28, and a line that fits only at 20 brings the size to 20.
                lines.clear();
                lines.addAll(labels);
                // Shrink the text; in round mode drop labels, in sort order, until it is large enough
                while (true) {
                    int lineCount = lines.size();

                    int horSize = w - (margin + padding) * 2;
                    int vertSize = contentHeight - (margin + padding) * 2;

                    double factor = compact ? 0.75 : 0.85;
                    fittedTextSize = (int) (factor * vertSize / lineCount);
                    for (int i = 0; i < lines.size(); i++) {
                        int ts = TextFit.fitTextSize(lines.get(i), horSize, fittedTextSize, textPaint);
                        if (ts < fittedTextSize) {
                            fittedTextSize = ts;
                        }
                    }
                    textPaint.setSize(fittedTextSize);
                    // The loop stops as soon as the size reaches maxTextSize, and it also stops at
                    // once outside mode 1, so only the round layout drops labels.
                    if (fittedTextSize >= maxTextSize || mode != 1) //skip condensing when the font size is still large enough, or outside round mode
                    {
                        singleLine = false;
                        break;
                    }
                    // If one line is still too small, the tile switches to single-line mode and
                    // draws label fitted to the whole inner area.
                    if (lines.size() == 1) {
                        singleLine = true;
                        fittedTextSize = TextFit.fitTextSize(label, horSize, vertSize, textPaint);
                        break;
                    } else {
                        // With n lines left, this drops the text of the n-th entry in value order,
                        // so the labels with the highest values are removed first.
                        String lastLabel = sortedItems.get(lines.size() - 1).text;
                        lines.remove(lastLabel);
                    }
                }
            }
        } else {
            int horSize;
            int vertSize;
            if (mode == 2) {
                // The card puts the text area above a square icon as wide as the tile, so
                // contentHeight is h - w. The icon is loaded again only when the width changes.
                margin = baseSize;
                contentHeight = h - w;
                if (icon == null || icon.getWidth() != w) {
                    icon = Platform.adapter.loadImage(imagePath, w, w);
                }
                if (icon != null && icon.getHeight() > 0) {
                    // The percentage text is half the icon height, but never larger than iconSize.
                    int s = icon.getHeight() / 2;
                    if (s > iconSize) {
                        s = iconSize;
                    }
                    symbolPaint.setSize(s);
                }
                cornerRadius = Math.max(calcSize / 10, minPadding / 2);

                lines.clear();
                horSize = w - (margin + padding) * 2;
                vertSize = contentHeight - (margin + padding);
            } else {
                // The row puts an h x h icon at the left, and the text gets the width that is left
                // after padding.
                margin = 0;
                contentHeight = h;
                if (icon == null || icon.getHeight() != h) {
                    icon = Platform.adapter.loadImage(imagePath, h, h);
                }
                horSize = w - h - padding * 2;
                vertSize = contentHeight - padding * 2;
                if (icon != null && icon.getHeight() > 0) {
                    symbolPaint.setSize(icon.getHeight() / 2);
                }
            }

            lines.clear();
            if (compact) {
                fittedTextSize = (int) (vertSize * 0.8);
            } else {
                fittedTextSize = vertSize;
            }
            // labels must be set and not empty here, because the first label is always measured.
            int textSize = TextFit.fitTextSize(labels.get(0), horSize, fittedTextSize, textPaint);
            if (textSize < fittedTextSize) {
                fittedTextSize = textSize;
            }
            // If the first label gets too small, try the second and third labels on two lines instead
            if (labels.size() > 2 && fittedTextSize < vertSize / 2) {
                // Each of the two fallback lines gets half of the inner height. They are used only
                // if the smaller of their fitted sizes beats the first label's size. For example,
                // with vertSize 60, the first label fitting at 20 and the two lines at 25 and 27,
                // two lines at 25 are used.
                int lineSize = (contentHeight - (margin + padding * 2)) / 2;
                int minTextSize = Integer.MAX_VALUE;
                for (int i = 1; i <= 2; i++) {
                    textSize = TextFit.fitTextSize(labels.get(i), horSize, lineSize, textPaint);
                    if (textSize < minTextSize) {
                        minTextSize = textSize;
                    }
                }
                if (minTextSize > fittedTextSize) {
                    fittedTextSize = minTextSize;
                    lines.add(labels.get(1));
                    lines.add(labels.get(2));
                } else {
                    lines.add(labels.get(0));
                }
            } else {
                lines.add(labels.get(0));
            }
            singleLine = false;
        }

        // Line spacing for paint: the text size plus padding.
        lineHeight = fittedTextSize + padding;
    }

    @Override
    public void paint(Painter g) {
        // x and y are the text anchor relative to the tile; each layout sets its own anchor, text
        // colour and alignment.
        int x = width / 2;
        int y = height / 2;

        if (mode == 2) {
            drawIconLayout(g);
            x = width / 2;
            y = contentHeight / 2;
            textPaint.setBackColor(Colors.white);
            textPaint.setSize(fittedTextSize);
            textPaint.setHorizontalAlign(Alignment.CENTER);
        } else if (mode == 3) {
            drawTextLayout(g);
            // In the row layout the text starts just past the square icon, which is height wide,
            // and is left-aligned.
            x = padding + height;
            y = height / 2;
            textPaint.setBackColor(Colors.white);
            textPaint.setSize(fittedTextSize);
            textPaint.setHorizontalAlign(Alignment.LEFT);
        } else {
            drawRoundProgress(g);
            x = width / 2;
            y = height / 2;
        }

        if (lines != null) {
            // Single-line mode draws label instead of the fitted lines.
            if (singleLine) {
                g.drawText(label, x + left, y + top, textPaint);
            } else {
                int lineCount = lines.size();
                int startY;
                // Centres the block of lines on y. Two lines with lineHeight 30 and y + top = 100
                // give 85 and 115; three lines give 70, 100 and 130.
                if (lineCount % 2 == 0) {
                    startY = (int) (y + top - ((lineCount - 2) / 2.0) * lineHeight - (lineHeight / 2.0));
                } else {
                    startY = (int) (y + top - ((lineCount - 1) / 2.0) * lineHeight);
                }
                for (int i = 0; i < lines.size(); i++) {
                    g.drawText(lines.get(i), left + x, startY, textPaint);
                    startY += lineHeight;
                }
            }
        }
    }

    /**
     * Builds a right triangle at each corner, half a margin outside the tile, with legs
     * cornerRadius - margin / 2 long that point inward. The right and bottom bases are one pixel
     * further out. drawIconLayout fills them in ivory before stroking the rounded border.
     */
    private void buildArrowShapes() {
        int[] xArr = new int[3];
        int[] yArr = new int[3];
        int halfMargin = margin / 2;
        int corner = cornerRadius - halfMargin;
        int xBase = left - halfMargin;
        int yBase = top - halfMargin;
        xArr[0] = xBase;
        xArr[1] = xBase + corner;
        xArr[2] = xBase;
        yArr[0] = yBase;
        yArr[1] = yBase;
        yArr[2] = yBase + corner;
        segments[0] = Platform.adapter.createPolygon(xArr, yArr);

        xBase = left + width + halfMargin + 1;
        yBase = top - halfMargin;
        xArr[0] = xBase;
        xArr[1] = xBase - corner;
        xArr[2] = xBase;
        yArr[0] = yBase;
        yArr[1] = yBase;
        yArr[2] = yBase + corner;
        segments[1] = Platform.adapter.createPolygon(xArr, yArr);

        xBase = left - halfMargin;
        yBase = top + height + halfMargin + 1;
        xArr[0] = xBase;
        xArr[1] = xBase + corner;
        xArr[2] = xBase;
        yArr[0] = yBase;
        yArr[1] = yBase;
        yArr[2] = yBase - corner;
        segments[2] = Platform.adapter.createPolygon(xArr, yArr);

        xBase = left + width + halfMargin + 1;
        yBase = top + height + halfMargin + 1;
        xArr[0] = xBase;
        xArr[1] = xBase - corner;
        xArr[2] = xBase;
        yArr[0] = yBase;
        yArr[1] = yBase;
        yArr[2] = yBase - corner;
        segments[3] = Platform.adapter.createPolygon(xArr, yArr);
    }

    private void drawPercentage(Painter g, int x, int y) {
        // The fraction is truncated to a whole percent; 0.379 shows as 37%.
        String s = (int)(model.getDownloadFraction() * 100.0) + "%";
        // symbolPaint is centre-aligned, so the text is centred on the icon drawn at x, y.
        g.drawText(s, icon.getWidth() / 2 + x, icon.getHeight() / 2 + y, symbolPaint);
    }

    public void drawIconLayout(Painter g) {
        // The status bar fills the text area above the icon, and the icon goes directly under it.
        drawProgressBar(g, left, top, width, contentHeight);
        g.drawBitmap(icon, left, top + contentHeight, null);

        if (model.isDownloading()) {
            fillPaint.setBackColor(Colors.darkRed);
            // While downloading, a dark red bar twice as wide as the symbol text size and as tall
            // as it is centred on the icon, and the percentage is drawn over it.
            int dim = symbolPaint.getSize();
            int lineLength = dim*2;
            int lineX = left + (icon.getWidth() - lineLength) / 2;
            int lineY = top + contentHeight + (icon.getHeight() - dim) / 2;
            g.drawRect(lineX, lineY, lineLength, dim, fillPaint);

            drawPercentage(g, this.left, this.top + contentHeight);
        }

        fillPaint.setBackColor(Colors.ivory);
        g.drawPaintable(segments[0], fillPaint);
        g.drawPaintable(segments[1], fillPaint);
        g.drawPaintable(segments[2], fillPaint);
        g.drawPaintable(segments[3], fillPaint);

        strokePaint.setBackColor(Colors.black);
        strokePaint.setLineWidth(margin);
        g.drawRoundRect(left, top, width, height, cornerRadius, cornerRadius, strokePaint);

        if (badgeValue > 0) {
            String b = Integer.toString(badgeValue);
            // The badge square is one fifth of the width, placed 10% in from the left and 70%
            // down, with a black frame haloWidth wide; width 200 gives a 40 px square at left +
            // 20.
            int dim = width / 5;
            int dim2 = (int) (width * 0.1);
            int startX = left + dim2;
            int startY = top + (int) (height * 0.7);
            int width2 = dim + haloWidth * 2;
            fillPaint.setBackColor(Colors.black);
            g.drawRect(startX - haloWidth, startY - haloWidth, width2, width2, fillPaint);
            fillPaint.setBackColor(Colors.darkGreen);
            g.drawRect(startX, startY, dim, dim, fillPaint);

            textPaint.setSize((int) (dim * 0.9));
            textPaint.setBackColor(Colors.white);

            // The badge whose value equals selection shows a white tick; the tick image is loaded
            // again only when its size changes.
            if (badgeValue == selection) {
                int size = (int) (dim * 0.8);
                int gap = (int) (dim * 0.1);

                if (tickImage == null || tickImage.getWidth() != size) {
                    tickImage = Platform.adapter.loadImage("shop/white-tick.png", size, size);
                }

                g.drawBitmap(tickImage, startX + gap, startY + gap, null);
            } else {
                g.drawText(b, startX + dim / 2, startY + dim / 2, textPaint);
            }
        }
    }

    /**
     * Example while downloading: fraction 0.3 over width 200 gives 60 px in the active or disabled
     * colour and 140 px in the highlight colour. A download that only installs (pending action 1)
     * picks the disabled colour.
     */
    public void drawProgressBar(Painter g, int startX, int startY, int width, int height) {
        if (model.isDownloading()) {
            int hyphens = (int)(model.getDownloadFraction() * width);
            boolean locked = model.getPendingAction() == 1;
            fillPaint.setBackColor(locked ? disabledColor : activeColor);
            g.drawRect(startX, startY, hyphens, height, fillPaint);
            fillPaint.setBackColor(highlightColor);
            g.drawRect(startX + hyphens, startY, width - hyphens, height, fillPaint);
        } else if (model.hasProgress()) {
            boolean selected = badgeValue == selection;
            if (selected) {
                fillPaint.setBackColor(inactiveColor);
                g.drawRect(startX, startY, width, height, fillPaint);
            } else {
                if (badgeValue == 0) {
                    fillPaint.setBackColor(activeColor);
                    g.drawRect(startX, startY, width, height, fillPaint);
                } else {
                    int hyphens = (int)((badgeValue / (double)selection) * width);
                    fillPaint.setBackColor(inactiveColor);
                    g.drawRect(startX, startY, hyphens, height, fillPaint);
                    fillPaint.setBackColor(activeColor);
                    g.drawRect(startX + hyphens, startY, width - hyphens, height, fillPaint);
                }
            }
        } else {
            // Without a download or progress, a tile that is not owned is drawn in the disabled
            // colour, except on Swing, where the highlight colour is always used.
            fillPaint.setBackColor(!model.isOwned() && !swingMode ? disabledColor : highlightColor);
            g.drawRect(startX, startY, width, height, fillPaint);
        }
    }

    public void drawTextLayout(Painter g) {
        // The status bar fills the width to the right of the icon; during a download the icon is
        // replaced by a dark red square with the percentage on it.
        drawProgressBar(g, left + icon.getWidth(), top, width - icon.getWidth(), height);
        if (model.isDownloading()) {
            fillPaint.setBackColor(Colors.darkRed);
            g.drawRect(left, top, icon.getWidth(), icon.getHeight(), fillPaint);

            drawPercentage(g, this.left, this.top);
        } else {
            g.drawBitmap(icon, left, top, null);
        }
    }

    public void drawRoundProgress(Painter g) {
        // The ring colour is drawn first over the whole tile, and each quarter of progress is
        // painted over it, starting at the top centre and going clockwise.
        fillPaint.setBackColor(ringColor);
        textPaint.setSize(fittedTextSize);

        g.drawRoundRect(left, top, width, height, cornerRadius, cornerRadius, fillPaint);

        int halfWidth = width / 2;
        int halfHeight = height / 2;
        for (int i = 0; i <= 3; i++) {
            double offset = 0.25 * i;
            if (progress <= offset) {
                continue;
            }
            // A quarter whose first eighth is complete gets its whole quadrant filled in the
            // progress colour, limited by a clip.
            if (progress >= offset + 0.125) {
                switch (i) {
                    case 0:
                        g.pushClip(left + halfWidth, top, halfWidth + 1, halfHeight);
                        break;
                    case 1:
                        g.pushClip(left + halfWidth, top + halfHeight, halfWidth + 1, halfHeight + 1);
                        break;
                    case 2:
                        g.pushClip(left, top + halfHeight, halfWidth, halfHeight + 1);
                        break;
                    case 3:
                        g.pushClip(left, top, halfWidth, halfHeight);
                        break;
                }

                fillPaint.setBackColor(progressColor);
                g.drawRoundRect(left, top, width, height, cornerRadius, cornerRadius, fillPaint);
                g.popClip();
            }
            // Within a quarter's first eighth, a bar one margin thick grows from the middle of an
            // edge toward the corner. Progress 0.1 gives 0.8 of (halfWidth - margin) along the top
            // edge.
            if (progress > offset && progress < offset + 0.125) {
                int startSide = (i == 0 || i == 2) ? halfWidth : halfHeight;
                double halfOff = progress - offset;
                int dimension = (int) ((startSide - margin) * halfOff * 8);
                // At least one pixel is drawn so that a segment that has just started is visible.
                if (dimension == 0) {
                    dimension = 1;
                }
                fillPaint.setBackColor(progressColor);
                switch (i) {
                    case 0:
                        g.drawRect(left + halfWidth, top, dimension, margin, fillPaint);
                        break;
                    case 1:
                        g.drawRect(left + width - margin, top + halfHeight, margin, dimension, fillPaint);
                        break;
                    case 2:
                        g.drawRect(left + halfWidth - dimension, top - margin + height, dimension, margin, fillPaint);
                        break;
                    case 3:
                        g.drawRect(left, top + halfHeight - dimension, margin, dimension, fillPaint);
                        break;
                }
            }
            // Within the second eighth, the full quadrant was already painted, so the part of the
            // next edge not yet reached is covered again in the ring colour. Progress 0.2 leaves
            // 0.4 of (halfHeight - margin) covered on the right edge.
            if (progress >= offset + 0.125 && progress < offset + 0.25) {
                int somewhere = (i == 1 || i == 3) ? halfWidth : halfHeight;
                int halfOff2 = (int) ((progress - offset - 0.125 ) * (somewhere - margin) * 8);
                int remaining = somewhere - margin - halfOff2;
                fillPaint.setBackColor(ringColor);
                switch (i) {
                    case 0:
                        g.drawRect(left + width - margin, top + margin + halfOff2, margin, remaining, fillPaint);
                        break;
                    case 1:
                        g.drawRect(left + halfWidth, top + height - margin, remaining, margin, fillPaint);
                        break;
                    case 2:
                        g.drawRect(left, top + halfHeight, margin, remaining, fillPaint);
                        break;
                    case 3:
                        g.drawRect(left + halfWidth - remaining, top, remaining, margin, fillPaint);
                        break;
                }
            }
        }

        // After the border, a white rounded rectangle set in by margin, with its own outline,
        // leaves only the margin-thick ring showing.
        g.drawRoundRect(left, top, width, height, cornerRadius, cornerRadius, strokePaint);

        fillPaint.setBackColor(Colors.white);
        g.drawRoundRect(left + margin, top + margin, width - margin * 2, height - margin * 2, innerRadius, innerRadius, fillPaint);
        g.drawRoundRect(left + margin, top + margin, width - margin * 2, height - margin * 2, innerRadius, innerRadius, strokePaint);
    }

    @Override
    public void onTouch(TouchGesture touch) {
        // Touch handling is left entirely to the base widget.
        super.onTouch(touch);
    }
}

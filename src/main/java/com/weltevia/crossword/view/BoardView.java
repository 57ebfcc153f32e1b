/*
 * Shows a crossword's words as a scrollable table of text labels or glyph rows, grouped under
 * length headers, and turns taps and drags into word selection and placement on the game
 * controller. setController sizes a column-major grid of cells, and relayout derives font and cell
 * sizes from the game settings and the widget height, then lays the words out in fitColumns and
 * tryLayout. paint and the hit tests (nodesAt, nodePosition, containsNode) read that grid through
 * the shared scrollX and scrollY offsets. The vertical flag picks the scroll axis: when true the
 * content scrolls sideways through scrollX, otherwise up and down through scrollY.
 */
package com.weltevia.crossword.view;

import com.weltevia.puzzle.game.CrosswordGame;
import com.weltevia.puzzle.game.GameSettings;
import com.weltevia.gui.graphics.AbstractStyle;
import com.weltevia.gui.graphics.Alignment;
import com.weltevia.gui.graphics.Image;
import com.weltevia.gui.graphics.Color;
import com.weltevia.gui.graphics.FillMode;
import com.weltevia.gui.graphics.FontStyle;
import com.weltevia.gui.graphics.Painter;
import com.weltevia.gui.graphics.StyleSettings;
import com.weltevia.gui.graphics.TouchGesture;
import com.weltevia.app.platform.Colors;
import com.weltevia.app.platform.Platform;
import com.weltevia.app.platform.ScreenMetrics;
import com.weltevia.game.geometry.Point;
import com.weltevia.game.screen.MainControllerHolder;
import com.weltevia.ui.widget.IndexListener;
import com.weltevia.ui.widget.ScrollBase;
import com.weltevia.ui.widget.Widget;
import com.weltevia.crossword.model.GridSquare;
import com.weltevia.crossword.model.GridWord;
import com.weltevia.common.symbols.ids.SymbolIds;

import java.util.ArrayList;

/**
 * A scrollable list of the puzzle's words, grouped by length
 */
public class BoardView extends ScrollBase implements IndexListener
{
    /**
     * Fill colour for highlighted cells: dimColor, or a 0.8 scale of the renderer colour when the
     * renderer is kind 1.
     */
    private Color currentPaint;
    private StyleSettings cellPaint;
    private StyleSettings textPaint;
    private StyleSettings highlightPaint;
    private int fontHeight;

    private GameSettings game;
    private int cellSize;
    private int textSize;
    private int emptyTextSize;
    private boolean dragging;
    private int padding;
    /**
     * Layout grid indexed as cells.get(column)[row]; null entries are blank slots.
     */
    private ArrayList<GridWord[]> cells;
    /**
     * Number of runs of equal word length in the grid's word order, counted in setController; each
     * run gets a header cell.
     */
    private int groupCount;
    private int rows;
    private int columns;
    private int[] columnWidths;
    private boolean showHeaders = true;
    private boolean fitsView;
    private int labelGap;
    private int contentHeight;
    private int contentWidth;
    /**
     * Number of rows of height textSize that fit in the widget height, at least 1; tryLayout uses
     * it as the rows per column.
     */
    private int columnCount;
    ArrayList<GridWord> nodes = new ArrayList<GridWord>();
    private int scrollX = 0;
    private int scrollY = 0;
    private boolean vertical;
    private int maxLabelWidth;
    private CrosswordGame controller;
    private Color baseColor;
    private Color dimColor;
    /**
     * Null means words are drawn as text; otherwise getKind selects tinted glyph images (1), a
     * text label (5), or drawn shapes.
     */
    private GlyphRenderer renderMode;
    private boolean rightToLeft;
    private double dragRatio = 1.5;
    private int cachedGlyphSize;
    private Image[] glyphImages;
    /**
     * 1.0 normally, 0.1 in debug mode; nodesAt multiplies it by cellSize to get how far from the
     * touched row a neighbouring word may still be picked.
     */
    private double snapRatio;
    /**
     * Last selected word seen by paint; a change in the selection makes paint scroll to it once.
     */
    private GridWord hoverNode;
    private int dragThreshold;
    private int flickThreshold;

    public BoardView(Widget parent)
    {
        super(parent, false);

        this.baseColor = Platform.adapter.createColor(255, 170, 255, 170);
        this.dimColor = AbstractStyle.scaleColor(this.baseColor, 0.8);
        this.highlightPaint = Platform.adapter.createStyle();
        highlightPaint.setLineWidth(2);
        highlightPaint.setFillMode(FillMode.FILL);
        highlightPaint.setBackColor(Colors.black);

        this.cellPaint = Platform.adapter.createStyle();
        cellPaint.setLineWidth(2);
        cellPaint.setFillMode(FillMode.FILL);
        cellPaint.setBackColor(baseColor);
        this.currentPaint = dimColor;

        this.textPaint = Platform.adapter.createStyle();
        textPaint.setFillMode(FillMode.FILL);
        textPaint.setHorizontalAlign(Alignment.LEFT);
        textPaint.setVerticalAlign(Alignment.CENTER);
        textPaint.setFontStyle(FontStyle.NORMAL);
        textPaint.setBackColor(Colors.black);

        // dragThreshold and flickThreshold are screen units turned into pixels, so gesture
        // recognition is independent of screen density.
        this.snapRatio = ScreenMetrics.isDebugMode() ? 0.1 : 1.0;
        ScreenMetrics sm = Platform.adapter.getScreenInfo();
        this.dragThreshold = sm.unitsToPixelsX(15);
        this.flickThreshold = sm.unitsToPixelsX(25);
    }

    public void setTitle(String title)
    {
        textPaint.setFontName(title);
        relayout();
    }

    public void setGame(GameSettings game)
    {
        this.game = game;
        this.baseColor = game.getListBackgroundColor();
        this.dimColor = AbstractStyle.scaleColor(this.baseColor, 0.8);
    }

    public void refreshPalette() {
        this.baseColor = game.getListBackgroundColor();
        this.dimColor = AbstractStyle.scaleColor(this.baseColor, 0.8);
    }

    /**
     * @return Returns the controller.
     */
    public final CrosswordGame getController() {
        return controller;
    }

    /**
     * Storing the current selection here stops the next paint from scrolling to it again.
     */
    public final void setHoverNode(GridWord node)
    {
        this.hoverNode = node;
    }

    public void setController(CrosswordGame controller)
    {
        this.controller = controller;
        if (controller != null)
        {
            scrollX = 0;
            // words.get(0) requires at least one word. Groups are counted as changes of length
            // between neighbours, so the count is only one per length when the list is ordered by
            // length.
            ArrayList<GridWord> words = controller.getGrid().getWords();
            groupCount = 1;
            int currentLength = words.get(0).cells.length;
            for (int w=1; w<words.size(); w++)
            {
                GridWord node = words.get(w);
                if (node.cells.length != currentLength)
                {
                    groupCount++;
                    currentLength = node.cells.length;
                }
            }

            // Worst case slot count: every word, plus one header per group and, when headers are
            // shown, one blank gap row per group. For example, 20 words in 4 groups give 20 + 4*2
            // = 28.
            int totalCells = words.size() + groupCount * (showHeaders ? 2 : 1);

            cells = new ArrayList<GridWord[]>();
            for (int c=0; c<totalCells; c++)
            {
                // Each column gets as many rows as there are slots, so any wrapping that tryLayout
                // chooses fits without growing the arrays.
                cells.add(new GridWord[totalCells]);
            }
            columns = rows = 0;
            columnWidths = new int[totalCells];
            relayout();
        }
    }

    public void setRenderer(GlyphRenderer renderer)
    {
        this.renderMode = renderer;
        // Only a placeholder; relayout replaces the array with one image per renderer name for
        // kind 1 renderers, and resetting cachedGlyphSize forces that reload.
        this.glyphImages = renderer == null ? null : new Image[10];
        this.cachedGlyphSize = 0;
    }

    /**
     * @return Returns the scrollX.
     */
    public final int getScrollX() {
        return scrollX;
    }

    /**
     * @return Returns the scrollY.
     */
    public final int getScrollY() {
        return scrollY;
    }

    public void setVertical(boolean vertical)
    {
        this.vertical = vertical;
        updateAxis(!vertical);
    }

    @Override
    public void paint(Painter painter)
    {
        if (controller != null)
        {
            // Scrolls only when the selection differs from the one seen on the last paint, so the
            // user can still scroll away from a selected word.
            if (controller.getSelectedWord() != null && hoverNode != controller.getSelectedWord())
            {
                scrollToSelection();
            }
            hoverNode = controller.getSelectedWord();
            // kind 1 renders coloured glyph images
            if (renderMode != null && renderMode.getKind() == 1)
            {
                cellPaint.setBackColor(renderMode.getColor());
                currentPaint = AbstractStyle.scaleColor(renderMode.getColor(), 0.8);
            }
            else
            {
                cellPaint.setBackColor(baseColor);
                currentPaint = dimColor;
            }

            painter.pushClip(this.left, this.top, this.width, this.height);

            painter.drawRect(this.left, this.top, this.width, this.height, this.cellPaint);

            int candidateIndex = -1;
            GridWord candidate = controller.getCandidateWord();
            GridWord selected = controller.getSelectedWord();
            GridWord place = controller.getLastSelected();
            if (selected != null)
            {
                // candidateIndex is the selected word's length; headers and unplaced words of that
                // length are highlighted along with the candidate and the word being dragged.
                candidateIndex = selected.cells.length;
            }

            cellPaint.setBackColor(currentPaint);

            boolean capitaliseWords = game.isCapitaliseWords();
            // Without capitalisation every highlight rectangle is drawn in this pass, before any
            // text. With capitalisation they are drawn cell by cell inside the text loop instead.
            if (!capitaliseWords) {
                for (int row=0; row<rows; row++) {
                    int x = this.left;
                    for (int col=0; col<columns; col++) {
                        GridWord node = cells.get(col)[row];
                        if (node == null) {
                            x += columnWidths[col];
                            continue;
                        }
                        GridSquare[] text = node.cells;
                        boolean isGrey = node == candidate || (node.index == -1 && node.wordIndex == candidateIndex) ||
                        node == place || text != null && text.length == candidateIndex && node.placedAt == null;
                        int y = this.top + cellSize * row - scrollY;
                        if (isGrey) {
                            painter.drawRect(x - scrollX, y, columnWidths[col], cellSize, cellPaint);
                        }
                        x += columnWidths[col];
                    }
                }
            }

            int textY = this.top + cellSize / 2;
            for (int row=0; row<rows; row++)
            {
                // Left-to-right text is right aligned (see relayout), so labelX is the right edge
                // of column 0 less the gap; right-to-left text is left aligned and starts at the
                // left edge.
                int labelX = this.left + (rightToLeft ? 0 : columnWidths[0] - labelGap);
                int x = this.left;
                int y = textY + cellSize * row;
                for (int col=0; col<columns; col++)
                {
                    GridWord node = cells.get(col)[row];
                    if (node == null) {
                        // Moving from the right edge of column col to that of col+1 adds the width
                        // of col+1; right-to-left anchors are left edges, so they add the column's
                        // own width.
                        if (rightToLeft || col == columns - 1) {
                            labelX += columnWidths[col];
                        } else {
                            labelX += columnWidths[col + 1];
                        }
                        x += columnWidths[col];
                        continue;
                    }
                    GridSquare[] text = node.cells;
                    boolean isGrey = node == candidate || (node.index == -1 && node.wordIndex == candidateIndex) ||
                        node == place || (text != null && text.length == candidateIndex && node.placedAt == null);
                    int cellY = this.top + cellSize * row;

                    int shiftX = labelX - scrollX;
                    int shiftY = cellY - scrollY;
                    if (capitaliseWords) {
                        if (isGrey) {
                            painter.drawRect(x - scrollX, shiftY, columnWidths[col], cellSize, cellPaint);
                        }
                    }

                    // Headers are always drawn as text, smaller and underlined; placed words are
                    // struck through.
                    if (renderMode == null || node.index == -1) {
                        textPaint.setSize(node.index == -1 ? emptyTextSize : textSize);
                        textPaint.setStrikeThrough(node.placedAt != null);
                        textPaint.setUnderline(node.index == -1);
                        painter.drawText(node.getAnswer(capitaliseWords), labelX - scrollX, y - scrollY, textPaint);
                    } else {
                        // kind 5 renders the word as a text label
                        if (renderMode.getKind() == 5) {
                            textPaint.setSize(textSize);
                            textPaint.setUnderline(false);
                            textPaint.setStrikeThrough(node.placedAt != null);
                            String label = renderMode.textFrom(text);
                            painter.drawText(label, labelX - scrollX, y - scrollY, textPaint);
                        } else {
                            for (int c = 0; c < text.length; c++) {
                                int letterIndex = text[c].getLetterIndex();
                                renderMode.drawShape(painter, shiftX + cellSize * c, shiftY, cellSize, cellSize,
                                        letterIndex, glyphImages[letterIndex]);
                            }
                            if (node.placedAt != null) {
                                // A placed glyph word gets a bar across its middle, at least 2
                                // pixels thick. For example, cellSize 40 gives a bar of max(2, 6)
                                // = 6 pixels whose top is (40 - 6) / 2 = 17 pixels into the row.
                                int size = Math.max(2, (int)(cellSize * 0.15));
                                painter.drawRect(shiftX, shiftY + (cellSize - size) / 2, text.length * cellSize,
                                    size, highlightPaint);
                            }
                        }
                    }

                    if (rightToLeft || col == columns - 1) {
                        labelX += columnWidths[col];
                    } else {
                        labelX += columnWidths[col + 1];
                    }
                    x += columnWidths[col];
                }
            }

            paintScrollbar(painter);
            painter.popClip();
        }
    }

    public void relayout()
    {
        // Returns early until both controller and grid exist, which setController and setSize rely
        // on before the first real layout.
        if (controller == null) return;
        if (controller.getGrid() == null) return;

        rightToLeft = controller.getGrid().getHost().isRightToLeft();
        textPaint.setAntiAlias(rightToLeft);
        textPaint.setHorizontalAlign(rightToLeft ? Alignment.LEFT : Alignment.RIGHT);

        fontHeight = game.getWordFontSize();
        if (renderMode != null) {
            // Glyph-rendered words get a font height scaled by 1.33.
            fontHeight = Math.round(fontHeight * 1.33f);
        }
        ScreenMetrics sm = Platform.adapter.getScreenInfo();
        labelGap = sm.unitsToPixelsX(fontHeight / 2);
        textSize = sm.unitsToPixelsX(fontHeight);
        emptyTextSize = (int)(textSize * 0.66);

        // Row count and cell height come from the widget height. For example, height 300 with
        // textSize 40 gives floor(7.5) = 7 rows and cellSize 300 / 7 = 42, so the rows fill the
        // height exactly apart from the remainder.
        columnCount = Math.max((int)Math.floor(this.height / (textSize * 1.0)), 1);
        cellSize = this.height / columnCount;

        // Glyph images are loaded at cellSize by cellSize and reloaded only when that size
        // changes.
        if (renderMode != null && renderMode.getKind() == 1 &&
            cellSize != cachedGlyphSize)
        {
            String[] fileNames = renderMode.getNames();
            glyphImages = new Image[fileNames.length];
            for (int i = 0; i < fileNames.length; i++) {
                glyphImages[i] = Platform.adapter.loadImage(fileNames[i], cellSize, cellSize);
            }
            cachedGlyphSize = cellSize;
        }

        textPaint.setFontStyle(FontStyle.NORMAL);

        nodes.clear();
        nodes.addAll(controller.getGrid().getWords());

        maxLabelWidth = 0;
        for (GridWord node : nodes)
        {
            int labelWidth = measureNode(node);
            if (labelWidth > maxLabelWidth)
            {
                maxLabelWidth = labelWidth;
            }
        }

        fitColumns();
        contentHeight = rows * cellSize;

        // Only the active scroll axis keeps its offset, clamped to the new content size; the other
        // axis is reset to 0.
        if (vertical)
        {
            if (contentWidth < this.width)
            {
                scrollX = 0;
            }
            else if (scrollX > contentWidth - this.width)
            {
                scrollX = contentWidth - this.width;
            }

            scrollY = 0;
        }
        else
        {
            scrollX = 0;

            if (contentHeight < this.height)
            {
                scrollY = 0;
            }
            else if (scrollY > contentHeight - this.height)
            {
                scrollY = contentHeight - this.height;
            }
        }
        // fitsView marks that no scrolling is needed; scrollToSelection then does nothing and the
        // gesture tests treat any long move as a drag.
        fitsView = vertical && contentWidth <= this.width || !vertical && contentHeight <= this.height;
    }

    /**
     * In vertical mode a single layout with the fixed row count is used. Otherwise, starting from
     * as many columns as header labels fit across the width, the target column count goes down
     * until the measured content fits; if nothing fits, the layout with one target column is kept.
     */
    private void fitColumns()
    {
        int groupLength = nodes.get(0).cells.length;
        GridWord group = createHeaderNode(groupLength);
        if (vertical)
        {
            tryLayout(-1, group);
        }
        else
        {
            int groupWidth = measureNode(group);
            int fit = Math.max(1, this.width / groupWidth);
            for (; fit>=1; fit--)
            {
                boolean flows = tryLayout(fit, group);
                if (flows) break;
            }
        }
    }

    /**
     * fit is the target number of columns and is used only in horizontal mode. It returns whether
     * the resulting content width fits the widget width.
     */
    private boolean tryLayout(int fit, GridWord group)
    {
        // Clears the slots filled by the previous layout, using the old rows and columns, before
        // they are reset below.
        for (int row=0; row<rows; row++)
        {
            for (int col=0; col<columns; col++)
            {
                cells.get(col)[row] = null;
            }
        }

        // The first group's header always takes slot (0, 0), so word placement starts at row 1.
        cells.get(0)[0] = group;

        columns = 0;
        rows = 0;
        int total = nodes.size() + groupCount * (showHeaders ? 2 : 1);
        int groupLength;
        int col = 0;
        int row = 1;
        groupLength = nodes.get(0).cells.length;

        // Rows per column: vertical mode uses the rows that fit the height; horizontal mode uses
        // enough rows to spread all slots over fit columns, but never fewer than fit the height.
        // For example, 28 slots with fit 3 give ceil(9.33) = 10 rows, or 7 when columnCount is 7
        // and the max takes it.
        int fitColumns = vertical ? columnCount : Math.max(columnCount,
                        (int)Math.ceil(total / (double)fit));
        // With a single row per column the header fills column 0 by itself, so words begin at the
        // top of column 1.
        if (vertical && 1 >= columnCount) // if row is full, wrap to the next column
        {
            row = 0;
            col = 1;
        }
        for (GridWord gameNode : nodes)
        {
            GridWord node = gameNode;

            if (node.cells.length != groupLength)
            {
                // A new length group begins. Unless the column just wrapped, one blank row is left
                // before the new header when headers are shown, wrapping if that gap lands on the
                // last row.
                if (row == fitColumns - 1) // if row is full, wrap to the next column
                {
                    row = 0;
                    col++;
                }
                else if (showHeaders && row > 0)
                {
                    row++;
                    if (row == fitColumns - 1) // if row is full, wrap to the next column
                    {
                        row = 0;
                        col++;
                    }
                }
                groupLength = node.cells.length;
                group = createHeaderNode(groupLength);
                cells.get(col)[row] = group;
                row++;
                if (vertical && row >= columnCount)  // if row is full, wrap to the next column
                {
                    row = 0;
                    col++;
                }
            }

            cells.get(col)[row] = node;

            if (row == fitColumns - 1) // if row is full, wrap to the next column
            {
                row = 0;
                col++;
            }
            else // next row
            {
                row++;
            }
        }

        // rows never exceeds the slot count; columns counts a partly filled last column.
        rows = Math.min(fitColumns, total);
        columns = row != 0 ? col + 1 : col;

        contentWidth = 0;
        for (col=0; col<columns; col++)
        {
            int maxWidth = 0;
            for (row=0; row<rows; row++)
            {
                if (cells.get(col)[row] != null &&
                        measureNode(cells.get(col)[row]) > maxWidth)
                {
                    maxWidth = measureNode(cells.get(col)[row]);
                }
            }

            // Each column is as wide as its widest label plus labelGap; the trailing gap of the
            // last column is taken off the total below.
            columnWidths[col] = labelGap + maxWidth;
            contentWidth += columnWidths[col];
        }
        contentWidth -= labelGap;

        return contentWidth <= this.width;
    }

    public void resetScroll()
    {
        scrollX = 0;
        scrollY = 0;
    }

    /**
     * Scrolls so that the header of the selected word's length group is at the start of the view,
     * bounded by the maximum offset. It requires a selected word whenever the content does not
     * fit.
     */
    public void scrollToSelection()
    {
        if (fitsView) return;

        int selectedIndex = controller.getSelectedWord().cells.length;
        int selectedY = 0;
        int selectedX = 0;
        boolean found = false;
        for (int col=0; col<columns; col++)
        {
            for (int row=0; row<rows; row++)
            {
                GridWord node = cells.get(col)[row];
                if (node != null && node.index == -1 && node.wordIndex == selectedIndex)
                {
                    selectedY = row * cellSize;
                    found = true;
                    break;
                }
            }
            if (found) break;
            selectedX += columnWidths[col];
        }

        if (vertical)
        {
            scrollX = Math.min(selectedX, contentWidth - this.width);
        }
        else
        {
            scrollY = Math.min(selectedY, contentHeight - this.height);
        }
    }

    /**
     * A header is a synthetic GridWord marked by index -1, holding the group's word length in
     * wordIndex and a label of the length and a localised suffix.
     */
    private GridWord createHeaderNode(int labelNumber)
    {
        GridWord node = new GridWord(controller.getGrid());
        node.setAnswer(labelNumber + " " + Platform.adapter.getStringById(SymbolIds.LENGTH_SUFFIX));
        node.index = -1;
        node.wordIndex = labelNumber;
        return node;
    }

    @Override
    public void onValueChanged(int value)
    {
        if (vertical)
        {
            scrollX = value;

            if (contentWidth < this.width)
            {
                scrollX = 0;
            }
            else if (scrollX > contentWidth - this.width)
            {
                scrollX = contentWidth - this.width;
            }
        }
        else
        {
            scrollY = value;

            if (contentHeight < this.height)
            {
                scrollY = 0;
            }
            else if (scrollY > contentHeight - this.height)
            {
                scrollY = contentHeight - this.height;
            }
        }
    }

    @Override
    public void setSize(int width, int height)
    {
        super.setSize(width, height);
        relayout();
    }

    public void selectAt(int x, int y)
    {
        // Converts view coordinates to layout coordinates by adding the scroll offsets and taking
        // off the padding.
        ArrayList<GridWord> selection = this.nodesAt(scrollX + x - padding, y + scrollY, true);

        if (selection != null && selection.size() > 0) {
            // Hidden, already placed words are included in the hit test; the flag passed on tells
            // whether a renderer is set.
            controller.placeCandidates(selection, renderMode == null ? false : true);
        } else {
            controller.selectWord(null);
        }

        MainControllerHolder.mainController.requestRedraw();
    }

    /* Retrieve the list of nodes at the specified layout coordinates */
    public ArrayList<GridWord> nodesAt(int x, int y, boolean findHidden) {
        // Returns null before the first layout and for points left of or below the grid. cellIndex
        // may equal rows so that a touch just under the last row can still snap to it. The list
        // holds the word in the touched row first, then the nearer and the farther neighbour,
        // headers excluded and placed words included only when findHidden is true.
        if (cellSize == 0) return null;
        int cellIndex = y / cellSize;
        if (x < 0 || cellIndex < 0 || cellIndex >= rows + 1) return null;
        boolean top = y % cellSize <= cellSize / 2;

        int colX = 0;
        ArrayList<GridWord> result = null;
        for (int col=0; col<columns; col++) {
            int width = columnWidths[col];
            if (x < colX + width) {
                result = new ArrayList<GridWord>();
                GridWord[] column = cells.get(col);
                GridWord center = cellIndex < rows ? column[cellIndex] : null;
                GridWord above = cellIndex > 0 ? column[cellIndex - 1] : null;
                GridWord below = cellIndex < rows - 1 ? column[cellIndex + 1] : null;
                // A neighbour is kept only when the touch lies within snapDistance of it. For
                // example, cellSize 40 and y 95 give cellIndex 2 and an offset of 15 into the
                // upper half, so the word above comes first. With snapRatio 1.0 both neighbours
                // stay (15 and 25 are within 40); with 0.1 the distance is 4 and both are dropped.
                int snapDistance = (int)(snapRatio * cellSize);
                if (above != null && y - cellSize * cellIndex > snapDistance) {
                    above = null;
                }
                if (below != null && (cellIndex + 1) * cellSize - y > snapDistance) {
                    below = null;
                }
                GridWord first = top ? above : below;
                GridWord second = top ? below : above;

                if (center != null && center.index != -1 && (center.placedAt == null || findHidden)) {
                    result.add(center);
                }
                if (first != null && first.index != -1 && (first.placedAt == null || findHidden)) {
                    result.add(first);
                }
                if (second != null && second.index != -1 && (second.placedAt == null || findHidden)) {
                    result.add(second);
                }
                break;
            }

            colX += width;
        }
        return result;
    }

    /**
     * Glyph words are one cell per letter of the answer. Text widths are measured with the header
     * or word font size, which also leaves that size set on textPaint.
     */
    private int measureNode(GridWord node)
    {
        if (renderMode != null && node.index != -1) {
            return cellSize * node.getAnswer(false).length();
        }
        textPaint.setSize(node.index == -1 ? emptyTextSize : textSize);
        return textPaint.measureWidth(node.getAnswer(game.isCapitaliseWords()));
    }

    @Override
    public void onTouch(TouchGesture gesture)
    {
        if (controller == null) return;

        super.onTouch(gesture);

        // A tap selects; a move either drags a word (lastSelected) or scrolls the list (dragging),
        // and the dragging flag stops a scroll from turning into a word drag partway through.
        if (gesture.isClick() && isInTapArea(gesture))
        {
            this.selectAt(gesture.getX() - this.left, gesture.getY() - this.top);
            controller.setLastSelected(null);
            dragging = false;
        }
        else if (gesture.isMove() && (controller.getLastSelected() != null || isDragGesture(gesture)) &&
                !dragging)
        {
            if (controller.getLastSelected() != null) {
                controller.setCursor(gesture.getX(), gesture.getY());
            } else {
                // The word under the gesture's start point, placed words excluded, becomes the
                // dragged word; headers and placed words are ignored.
                ArrayList<GridWord> selection = this.nodesAt(gesture.getStartX() -
                    this.left + scrollX - padding, gesture.getStartY() - this.top + scrollY, false);
                if (selection != null && selection.size() > 0) {
                    GridWord node = selection.get(0);
                    if (node != null && node.placedAt == null && node.index >= 0) {
                        controller.setLastSelected(node);
                    }
                }
            }
            MainControllerHolder.mainController.requestRedraw();
        }
        else if (gesture.isRelease())
        {
            if (controller.getLastSelected() != null) {
                // On release the dragged word is linked to the controller's active word. hoverNode
                // is set to the resulting selection so the next paint does not jump to it, and the
                // gesture is consumed.
                controller.linkWords(controller.getLastSelected(),
                        controller.getActiveWord(), true);
                hoverNode = controller.getSelectedWord();
                controller.setActiveWord(null);
                controller.setLastSelected(null);
                gesture.setConsumed(true);
            } else if (dragging) {
                dragging = false;
            }
        }
        else if (gesture.isMove() && hitTest(gesture) &&
                (dragging || isSwipeGesture(gesture)))
        {
            int moveX = gesture.getMoveDeltaX();
            int moveY = gesture.getMoveDeltaY();

            dragging = true;
            if (vertical)
            {
                // In vertical mode only mostly horizontal moves scroll, and only through scrollX;
                // the other branch uses mostly vertical moves and scrollY.
                if (Math.abs(moveX) < Math.abs(moveY)) return;
                if (gesture.getStartY() > this.top && gesture.getY() < this.top + this.height &&
                        contentWidth > this.width)
                {
                    scrollX -= moveX;

                    if (scrollX < 0)
                    {
                        scrollX = 0;
                    }
                    else if (scrollX > contentWidth - this.width)
                    {
                        scrollX = contentWidth - this.width;
                    }

                    MainControllerHolder.mainController.updateTouchTarget(this);
                }
            }
            else
            {
                if (Math.abs(moveX) >= Math.abs(moveY)) return;
                if (gesture.getStartX() > this.left && gesture.getX() > this.left &&
                        contentHeight > this.height)
                {
                    scrollY -= moveY;

                    if (scrollY < 0)
                    {
                        scrollY = 0;
                    }
                    else if (scrollY > contentHeight - this.height)
                    {
                        scrollY = contentHeight - this.height;
                    }

                    MainControllerHolder.mainController.updateTouchTarget(this);
                }
            }
        }
    }

    /**
     * In landscape, taps up to one cell height above or below the widget also count, and nodesAt
     * can still match them through its neighbour snapping.
     */
    private boolean isInTapArea(TouchGesture gesture) {
        return hitTest(gesture) || (MainControllerHolder.mainController.getContent().isLandscape() &&
                ((gesture.getY() < top && gesture.getY() > top - cellSize) ||
                (gesture.getY() > top + height && gesture.getY() < top + height + cellSize)));
    }

    @Override
    public int getScrollPosition() {
        return vertical ? scrollX : scrollY;
    }

    @Override
    public int getContentLength() {
        return vertical ? contentWidth : contentHeight;
    }

    /**
     * @param answer GridWord to search
     * @return is the search GridWord present in the current layout
     */
    public boolean containsNode(GridWord answer) {
        // Checks only the columns that visibleColumnCount counts from the left, ignoring scrollX;
        // in horizontal mode rows are further limited to the rows that fit the height.
        int length = vertical ? rows : Math.min(columnCount, rows);
        for (int col=0; col<visibleColumnCount(); col++) {
            GridWord[] column = cells.get(col);
            for (int row=0; row<length; row++) {
                if (answer == column[row]) return true;
            }
        }
        return false;
    }

    /**
     * Counts columns from the left while the running width stays below the widget width, stopping
     * at an unused zero-width column; at least 1 is returned. For example, widths 100, 120, 90 in
     * a 250 pixel view give totals 100, 220, 310, so 2.
     */
    private int visibleColumnCount() {
        int count = 0;
        int totalWidth = 0;
        for (int col=0; col<columnWidths.length; col++) {
            totalWidth += columnWidths[col];
            if (totalWidth >= width || columnWidths[col] == 0) break;
            count++;
        }
        return Math.max(count, 1);
    }

    /**
     * Returns the on-screen centre of the word's cell, scroll included, or null when the word is
     * not in the layout.
     */
    public Point nodePosition(GridWord answer) {
        int x = 0;
        for (int col=0; col<columns; col++) {
            GridWord[] column = cells.get(col);
            for (int row=0; row<rows; row++) {
                if (answer == column[row]) {
                    int xPos = this.left + x - scrollX;
                    int xMid = columnWidths[col] / 2 + xPos;
                    int yMid = this.top + cellSize * row + cellSize / 2 - scrollY;
                    return new Point(xMid, yMid);
                }
            }
            x += columnWidths[col];
        }
        return null;
    }

    /**
     * A word drag must go at least flickThreshold across the scroll direction: vertically when
     * vertical is set, horizontally otherwise. When the content fits, any direction counts.
     */
    private boolean isDragGesture(TouchGesture gesture) {
        int dragX = Math.abs(gesture.getX()-gesture.getStartX());
        int dragY = Math.abs(gesture.getY()-gesture.getStartY());
        if (fitsView) {
            return dragX >= flickThreshold || dragY >= flickThreshold;
        } else if (vertical) {
            return dragY >= flickThreshold && dragX < dragY * dragRatio;
        } else {
            return dragX >= flickThreshold && dragX * dragRatio > dragY;
        }
    }

    /**
     * A scroll swipe is possible only when the content overflows, and must run mostly along the
     * scroll axis. For example, with dragRatio 1.5 in vertical mode dx 30 and dy 20 do not count,
     * since 30 is not greater than 20 * 1.5.
     */
    private boolean isSwipeGesture(TouchGesture gesture) {
        if (!fitsView) {
            int dragX = Math.abs(gesture.getX()-gesture.getStartX());
            int dragY = Math.abs(gesture.getY()-gesture.getStartY());
            if (vertical) {
                return dragX > dragThreshold && dragX > dragY * dragRatio;
            } else {
                return dragY >= dragThreshold && dragX * dragRatio < dragY;
            }
        }
        return false;
    }
}

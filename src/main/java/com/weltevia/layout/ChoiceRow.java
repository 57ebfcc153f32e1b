/*
 * Lays out a row of Cell widgets, or a column when vertical is set, and paints them with optional
 * separators. setSize must run before setPosition, paint, indexAt and onTouch. setSize collects
 * the enabled cells into visibleCells, picks the text and gap sizes and sizes each visible cell.
 * setPosition then spreads the space left over among them. ascending decides whether leftover
 * space also goes before the first and after the last cell, or only between cells. Text size
 * follows the device size class unless setTextSize pins it.
 */
package com.weltevia.layout;

import com.weltevia.app.platform.Colors;
import com.weltevia.app.platform.Platform;
import com.weltevia.app.platform.ScreenMetrics;
import com.weltevia.gui.view.text.TextFit;
import com.weltevia.config.Config;
import com.weltevia.gui.graphics.Color;
import com.weltevia.gui.graphics.FillMode;
import com.weltevia.gui.graphics.Painter;
import com.weltevia.gui.graphics.StyleSettings;
import com.weltevia.gui.graphics.TouchGesture;
import com.weltevia.ui.widget.BorderStyle;
import com.weltevia.ui.widget.Cell;
import com.weltevia.ui.widget.ChildSpec;
import com.weltevia.ui.widget.ItemListener;
import com.weltevia.ui.widget.Widget;

import java.util.ArrayList;

public class ChoiceRow extends Widget {
	private Cell[] cells;
	/**
	 * Enabled cells in order; it is the cells array itself when all cells are enabled, and null
	 * before setSize or when none are enabled.
	 */
	private Cell[] visibleCells;
	private boolean autoFit;
	protected StyleSettings textRenderer;
	private ChildPainter painter = new ChildPainter();
	private boolean compact;
	/**
	 * Vertical padding for horizontal rows: fixedInset when it is zero or more, otherwise a tenth
	 * of the height.
	 */
	private int inset;
	private int fixedInset = -1;
	private boolean showSeparators;
	private StyleSettings separatorPaint;
	private int separatorWidth;
	private boolean vertical = false;
	private int gap;
	private int margin;
	private boolean spread;
	private int fixedGap;
	private boolean selectable;
	private int selectedIndex;
	private boolean laidOut;
	private boolean ascending;
	private int textSize = 4;
	private boolean textSizeFixed = false;
	/**
	 * Text size in pixels; it is also the gap placed between horizontal cells and the slot in
	 * which separators are centred.
	 */
	private int cellSize;

	private class ChildPainter {
		String[] labels;

		/**
		 * Labels index visible positions; cells past the end of the labels array paint their own
		 * text.
		 */
		void paintChild(Painter painter, int index) {
			if (labels!=null && index < labels.length) {
				visibleCells[index].paintWithLabel(painter, labels[index]);
			}
			else {
				visibleCells[index].paint(painter);
			}
		}
	}

	public ChoiceRow(Widget parent, Cell[] cells) {
		super(parent);
		selectedIndex = -1;
		ascending = true;
		this.cells = cells;
		for (int i = 0; i < cells.length; i++) {
			cells[i].setParent(this);
		}

		applyDeviceMetrics();
	}

	public ChoiceRow(Widget parent, int[] labels, ItemListener[] listeners) {
		super(parent);
		selectedIndex = -1;
		ascending = true;
		cells = new Cell[labels.length];
		for (int i = 0; i < labels.length; i++) {
			cells[i] = new Cell(this, labels[i], listeners[i]);
		}

		applyDeviceMetrics();
	}

	public ChoiceRow(Widget parent, String[] labels, ItemListener[] listeners) {
		super(parent);
		selectedIndex = -1;
		ascending = true;
		cells = new Cell[labels.length];
		for (int i = 0; i < labels.length; i++) {
			cells[i] = new Cell(this, labels[i], listeners[i]);
		}

		applyDeviceMetrics();
	}

	public ChoiceRow(Widget parent, int[] imageIds, String[] labels, ItemListener[] listeners) {
		super(parent);
		selectedIndex = -1;
		ascending = true;
		cells = new Cell[imageIds.length];
		for (int i = 0; i < imageIds.length; i++) {
			cells[i] = new Cell(this, imageIds[i], labels[i], listeners[i]);
		}

		applyDeviceMetrics();
	}

	public ChoiceRow(Widget parent, ArrayList<Object> values, ArrayList<String> labels, ArrayList<ItemListener> listeners) {
		super(parent);
		selectedIndex = -1;
		ascending = true;
		cells = new Cell[values.size()];
		for (int i = 0; i < cells.length; i++) {
			cells[i] = new Cell(this, values.get(i), labels.get(i), listeners.get(i));
		}

		applyDeviceMetrics();
	}

	public ChoiceRow(Widget parent, ArrayList<ChildSpec> options) {
		super(parent);
		selectedIndex = -1;
		ascending = true;
		cells = new Cell[options.size()];
		for (int i = 0; i < cells.length; i++) {
			cells[i] = new Cell(this, options.get(i));
		}

		applyDeviceMetrics();
	}

    public ChoiceRow(Widget parent, int size){
        super(parent);
        selectedIndex = -1;
        ascending = true;
		cells = new Cell[size];
		for (int i = 0; i < cells.length; i++) {
			cells[i] = new Cell(this);
		}

		applyDeviceMetrics();

    }

    public ChoiceRow(Widget parent, int size, ItemListener[] itemListeners){
        super(parent);
        selectedIndex = -1;
        ascending = true;
		cells = new Cell[size];
		for (int i = 0; i < cells.length; i++) {
			cells[i] = new Cell(this, itemListeners[i]);
		}

		applyDeviceMetrics();
    }

    public final void setFixedGap(int fixedGap) {
		this.fixedGap = fixedGap;
	}

    /**
     * Text size in units is 12 on large tablets, 8 on small tablets and 4 otherwise, or 4 when
     * vertical; constructors call this before setVertical can run, so they always take the
     * size-class branch.
     */
    protected void applyDeviceMetrics(){
        ScreenMetrics metrics = Platform.adapter.getScreenInfo();

        textRenderer = Platform.adapter.createStyle();
        if(vertical){
        	textSize = 4;
        }
        else{
        	if (metrics.sizeClass == ScreenMetrics.SizeClass.LARGE_TABLET) {
                textSize = 12;
            } else if (metrics.sizeClass == ScreenMetrics.SizeClass.SMALL_TABLET) {
                textSize = 8;
            } else {
                textSize = 4;
            }
        }
    }

	/**
	 * Returns the current selected index.
	 * @return Current selected index.
	 */
	public int getSelectedIndex() {
		return selectedIndex;
	}

	public void setSelectable(boolean selectable) {
		this.selectable = selectable;
		for (Cell cell : cells) {
			cell.setSelectorImage(selectable ? "base/selector_no.png" : null);
		}
	}

	public void setSelectedIndex(int selectedIndex) {
		// Ignored unless selectable is on; the index refers to cells, not visibleCells, and -1
		// clears the selection.
		if (this.selectedIndex!=selectedIndex && selectable) {
			if (this.selectedIndex>=0) {
				this.cells[this.selectedIndex].setSelectorImage("base/selector_no.png");
			}

			this.selectedIndex = selectedIndex;

			if (selectedIndex>=0) {
				this.cells[selectedIndex].setSelectorImage("base/selector_yes.png");
			}
		}
	}

	public void applyStyle(BorderStyle theme) {
		for (Cell cell : cells) {
			cell.setBorder(theme);
		}
	}

	public void setGap(int gap) {
		this.gap = gap;
		for (Cell cell : cells) {
			cell.setSpacing(gap);
		}
	}

	public void setCellsEnabled(boolean enabled) {
		for (Cell cell : cells) {
			cell.setPressable(enabled);
		}
	}

	public void setFontName(String fontName) {
		textRenderer.setFontName(fontName);
		for (int i = 0; i < cells.length; i++) {
			cells[i].setFontName(fontName);
		}
	}

	public void handleInput(Color color) {
		for (int i = 0; i < cells.length; i++) {
			cells[i].setBackColor(color);
		}
	}

	public void addCell(Cell newCell) {
		Cell[] newCells = new Cell[cells.length+1];

		for (int i = 0; i < cells.length; i++) {
			newCells[i] = cells[i];
		}

		// The new cell has no parent set here; it only takes part in layout after the next setSize
		// rebuilds visibleCells.
		newCells[cells.length] = newCell;
		cells = newCells;
	}

	public final boolean isVertical() {
		return vertical;
	}

	public final void setVertical(boolean vertical) {
		this.vertical = vertical;
	}

	public final void setAscending(boolean flag) {
		ascending = flag;
	}

	public final Cell[] getCells() {
		return cells;
	}

	public void setAutoFit(boolean autoFit) {
		this.autoFit = autoFit;
	}

	public void setShowSeparators(boolean showSeparators) {
		this.showSeparators = showSeparators;
		if (showSeparators) {
			separatorPaint = Platform.adapter.createStyle();
			separatorPaint.setFillMode(FillMode.FILL);
			separatorPaint.setBackColor(Colors.darkGray);
			// One vertical unit in pixels, recomputed on every setSize.
			separatorWidth = Platform.adapter.getScreenInfo().unitsToPixelsY(1);
		}
	}

	public final int getCellSize() {
		return this.cellSize;
	}

	public final void setTextSize(int textSize) {
		this.textSize = textSize;
		cellSize = Platform.adapter.getScreenInfo().unitsToPixelsX(textSize);

		// Stops setSize from recomputing textSize from the size class.
		textSizeFixed = true;
	}

	public void setFixedInset(int fixedInset) {
		this.fixedInset = fixedInset;
	}

	public void setMargin(int margin) {
		this.margin = margin;
	}

	public void setSpread(boolean spread) {
		this.spread = spread;
	}

	@Override
	public void setPosition(int globalX, int globalY) {
		super.setPosition(globalX, globalY);
		if (visibleCells!=null) {
			if (vertical) {
				if(visibleCells.length > 0){
					int currentY = 0;
					int cellHeight = visibleCells[0].getHeight();
					// Example, ascending: a height of 200, margin 0 and 4 cells of 40 leave 40
					// spare; 40/5 = 8, so the cells start at 8, 56, 104 and 152. Without
					// ascending, the spare is split 3 ways (13), and the cells start at 0 with no
					// space at the ends.
					double extraSpace = (double)height-(margin)-(visibleCells.length*cellHeight);
					int extraHeight = (int)(extraSpace/(visibleCells.length+(ascending?1:-1)));

					if (ascending) {
						currentY += extraHeight;
					}
					for(int i = 0; i < visibleCells.length; i++){
						visibleCells[i].setPosition(globalX, globalY + currentY);
						currentY += cellHeight + extraHeight;
					}
				}
			}
			else {
				int currentX = 0;
				for(int i = 0; i < visibleCells.length; i++){
					currentX += visibleCells[i].getWidth();
				}
				// Example: a width of 300 and 3 cells of 60 leave 120. Ascending gives 120/4 = 30
				// per gap and extraX 0, so the cells start at 30, 120 and 210. Otherwise the gap
				// is 120/2 = 60, and the cells start at 0, 120 and 240, flush with both edges. The
				// max of 1 keeps a single non-ascending cell from dividing by zero.
				int extraWidth = (width - currentX)/ Math.max(1, visibleCells.length+(ascending?1:-1));
				int extraX = ascending?(width-currentX-((visibleCells.length+1)*extraWidth))/2:0;

				currentX = globalX + (ascending?extraWidth:0) + extraX;
				for(int x = 0; x < visibleCells.length; x++){
					visibleCells[x].setPosition(currentX, globalY + inset);
					currentX += visibleCells[x].getWidth() + extraWidth;
				}
			}
		}
	}

	public int countVisible() {
		int result = 0;

		for (int i = 0; i < cells.length; i++) {
			if (cells[i].isEnabled()) {
				result++;
			}
		}
		return result;
	}

	@Override
	public void setSize(int width, int height) {
		ScreenMetrics metrics = Platform.adapter.getScreenInfo();

		// textSize is only recomputed here in debug builds; otherwise it keeps the value from
		// applyDeviceMetrics or setTextSize.
		if(!textSizeFixed && Config.debugEnabled){
			if(vertical){
				textSize = 4;
			}
			else{
	            if (metrics.sizeClass == ScreenMetrics.SizeClass.LARGE_TABLET) {
	                textSize = 12;
	            } else if (metrics.sizeClass == ScreenMetrics.SizeClass.SMALL_TABLET) {
	                textSize = 8;
	            } else {
	                textSize = 4;
	            }
			}
		}
		cellSize = metrics.unitsToPixelsX(textSize);
		if (showSeparators) {
			separatorWidth = Platform.adapter.getScreenInfo().unitsToPixelsY(1);
		}

		if (vertical) {
			// compact holds when the height per cell, cells counting disabled ones, is under 0.18
			// inch.
			compact = Platform.adapter.getScreenInfo().pixelsToInchesY(height) / (double)cells.length < 0.18;
		}

		int numCells = countVisible();

		// With no enabled cell, the row collapses to zero height and paint draws nothing but the
		// widget itself.
		if (numCells==0) {
			visibleCells = null;
			super.setSize(width, 0);
		}
		else {
			if (numCells < cells.length) {
				// Collect the enabled cells.
				visibleCells = new Cell[numCells];

				int index = 0;
				for (int i = 0; i < cells.length; i++) {
					if (cells[i].isEnabled()) {
						visibleCells[index] = cells[i];
						index++;
					}
				}
			}
			else {
				visibleCells = cells;
			}

			if (vertical) {
				int maxTextSize = metrics.unitsToPixelsX(20);

				int baseTextSize = Platform.adapter.getScreenInfo().unitsToPixelsY(textSize);

				// Example: a height of 400, a text size of 20 px and 4 ascending cells give (400 -
				// 20*5)/4 = 75 px per cell.
				int customGap = fixedGap > 0 ? fixedGap : (height - baseTextSize*(numCells+(ascending?1:-1))) / numCells;

				// With no width given, the width is derived: the widest label, measured at half
				// the gap (capped at 20 units), plus one text-size margin.
				if (width<=0) {
					int fitValue = Math.min(customGap/2, maxTextSize);
					textRenderer.setSize(fitValue);
					int largestSize = 0;
					for (int i = 0; i < visibleCells.length; i++) {
						String label = visibleCells[i].getLabel();
						int measure = textRenderer.measureWidth(label);
						if (measure>largestSize) {
							largestSize = measure;
						}
					}

					width = largestSize + baseTextSize;

					for (int i = 0; i < visibleCells.length; i++) {
						visibleCells[i].place(width, customGap, fitValue);
					}

					super.setSize(width, height);
				}
				else {
					super.setSize(width, height);

					// Each label is fitted into the width and maxGap, and the smallest fitted size
					// is used for all cells, so the text size is the same in each cell.
					int maxGap = gap>0 ? gap : height / (visibleCells.length==0 ? 1 : visibleCells.length) / 2;

					int maxSize = Integer.MAX_VALUE;
					for (Cell visibleCell : visibleCells) {
						int fittedSize = TextFit.fitTextSize(visibleCell.getLabel(), width, maxGap, textRenderer);
						if (fittedSize < maxSize) {
							maxSize = fittedSize;
						}
					}

					for (Cell visibleCell : visibleCells) {
						visibleCell.place(width, customGap, maxSize);
					}
				}
			}
			else {
				// Spread rows use each enabled cell's preferred width at full height; the row
				// width is their sum plus one cellSize gap between each pair.
				if (spread) {
					for (int i = 0; i < cells.length; i++) {
						if(cells[i].isEnabled()){
							cells[i].setHeight(height);
							int imageWidth = cells[i].getPreferredWidth();
							cells[i].setSize(imageWidth, height);
						}
					}

					int totalWidth = 0;
					for (int i = 0; i < cells.length; i++) {
						if(cells[i].isEnabled()){
							totalWidth += cells[i].getWidth();
						}
					}

					super.setSize(totalWidth + (cellSize*(numCells-1)), height);
				}
				else {
					super.setSize(width, height);

					if (fixedInset < 0) {
						inset = height / 10;
					} else {
						inset = fixedInset;
					}

					// On success, tryFitText has already set the cell widths, so the equal-width
					// pass below is skipped; laidOut also stays unchanged.
					if (autoFit && tryFitText()) {
						return;
					}

					// Example: a width of 300, cellSize 20 and 3 ascending cells give (300 - 80)/3
					// = 73 px per cell.
					int cellWidth = (width - (cellSize*(numCells+(ascending?1:-1)))) / numCells;
					for (int i = 0; i < visibleCells.length; i++) {
						if (autoFit) {
							visibleCells[i].setWidth(cellWidth);
							visibleCells[i].layoutText(height-inset*2, true);
						}
						else {
							visibleCells[i].setSize(cellWidth, height - (inset*2));
						}
					}
				}
			}

			// Marks that a layout happened, which onTouch uses to stop sending touches to cells
			// that may have been replaced.
			laidOut = true;
		}

	}

	/**
	 * Returns true only when the widest label, at 60% of the cell height, is wider than an equal
	 * share of the width left after n+1 cellSize gaps.
	 */
	private boolean tryFitText() {
		boolean success = false;
		int cellHeight = height-(inset*2);
		int availableWidth = width - (cellSize*(visibleCells.length+1));
		// Example: a height of 50 and an inset of 5 give a cell height of 40 and a text size of
		// 24.
		textRenderer.setSize((int)(cellHeight*0.6));
		int textWidth = 0;
		for (int i = 0; i < visibleCells.length; i++) {
			String label = visibleCells[i].getLabel();
			textWidth = Math.max(textWidth, textRenderer.measureWidth(label));
		}

		int idealWidth = availableWidth / visibleCells.length;
		if (idealWidth < textWidth) {
			// Set cells to the ideal width, to see how wide the text would be at the ideal size.
			for (int i = 0; i < visibleCells.length; i++) {
				visibleCells[i].setWidth(idealWidth);
			}

			int totalActualWidth = 0;
			for (int i = 0; i < visibleCells.length; i++) {
				visibleCells[i].layoutText(cellHeight, true);
				visibleCells[i].measureText();
				totalActualWidth += visibleCells[i].getWidth();
			}

			if (totalActualWidth <= availableWidth) {
				// Widths are not exceeded, so use them.
				for (int i = 0; i < visibleCells.length; i++) {
					visibleCells[i].setWidth(idealWidth);
				}
			}
			else {
				// Width is exceeded, so scale every cell down proportionally.
				double correctiveRatio = (double)availableWidth / totalActualWidth;

				for (int i = 0; i < visibleCells.length; i++) {
					visibleCells[i].setWidth((int)(visibleCells[i].width*correctiveRatio));
				}
			}
			success = true;
		}
		return success;
	}

	@Override
	public void paint(Painter painter) {
		super.paint(painter);
		if (visibleCells!=null) {
			for (int i = 0; i < visibleCells.length; i++) {
				this.painter.paintChild(painter, i);
				if (showSeparators) {
					if (i!=visibleCells.length-1) {
						Cell cell = visibleCells[i];
						if (vertical) {
							int bottom = cell.getTop()+cell.getHeight();
							// Centres the separator in the cellSize gap below the cell; with
							// cellSize 20 and a separator width of 2, it sits 9 px below.
							int side = (cellSize-separatorWidth)/2;
							int y = side+bottom;
							painter.drawRect(cell.getLeft(), y, cell.getWidth(), separatorWidth, separatorPaint);
						}
						else {
							int x = cell.getLeft()+cell.getWidth()+(cellSize-separatorWidth)/2;
							painter.drawRect(x, cell.getTop(), separatorWidth, cell.getHeight(), separatorPaint);
						}
					}
				}
			}
		}
	}

	/**
	 * The labels apply to this paint only and are cleared afterwards, so later paints use the
	 * cells' own text.
	 */
	public void drawWithLabels(Painter painter, String[] labels) {
		this.painter.labels = labels;
		paint(painter);
		this.painter.labels = null;
	}

	/**
	 * Returns a position in visibleCells, which matches the index into cells only when all cells
	 * are enabled.
	 */
	public int indexAt(int x, int y) {
		for (int i = 0; i < visibleCells.length; i++) {
			if (visibleCells[i].contains(x, y)) {
				return i;
			}
		}

		return -1;
	}

	@Override
	public void onTouch(TouchGesture event) {
		// Cleared before dispatch; if a cell's touch handler leads to setSize, laidOut turns true
		// and the loop stops, because visibleCells may have been rebuilt.
		laidOut = false;

		if(hitTest(event)){
			for (int i = 0; !laidOut && i < visibleCells.length; i++) {
				visibleCells[i].onTouch(event);
			}
		}

		laidOut = false;
	}
}

/*
 * Shows a vertical choice list inside a white box with a black border, placed beside a host
 * widget. setOffsets must come first, since setSize and setPosition both read the host. setSize
 * works out the row height and the frame size in width2 and height2, which setPosition uses to
 * place the frame and paint uses to draw it. x and y hold the frame's own corner, while the list
 * inside is moved in by gap2 and margin2.
 */
package com.weltevia.core.ui.popup;

import com.weltevia.gui.graphics.Alignment;
import com.weltevia.gui.graphics.FillMode;
import com.weltevia.gui.graphics.Painter;
import com.weltevia.gui.graphics.StyleSettings;
import com.weltevia.app.platform.Colors;
import com.weltevia.app.platform.Platform;
import com.weltevia.app.platform.ScreenMetrics;
import com.weltevia.layout.ChoiceRow;
import com.weltevia.ui.widget.BorderStyle;
import com.weltevia.ui.widget.Cell;
import com.weltevia.ui.widget.ItemListener;
import com.weltevia.ui.widget.Widget;

public class DropdownFrame extends ChoiceRow {

	private Widget host;

	private Alignment anchor = Alignment.TOP;

	private StyleSettings strokePaint;
	private StyleSettings fillPaint;

	/**
	 * gap2 is the list margin, the inset on both axes and the border line width, while margin2
	 * adds horizontal inset only.
	 */
	private int gap2;
	private int margin2;
	private int offsetX;
	private int offsetY;
	private int x;
	private int y;
	private int width2;
	private int height2;
	private int itemSpacing;
	private int contentHeight;
	private int columnWidth;

	public DropdownFrame(Widget parent, int[] ids, String[] labels, ItemListener[] listeners) {
		super(parent, ids, labels, listeners);
		this.applyStyle(BorderStyle.MODERN);
		this.setShowSeparators(true);
		this.setAscending(false);
	}

	@Override
	protected void applyDeviceMetrics() {
		super.applyDeviceMetrics();
		this.setVertical(true);
		this.strokePaint = Platform.adapter.createStyle();
		this.strokePaint.setFillMode(FillMode.STROKE);
		this.strokePaint.setBackColor(Colors.black);
		this.fillPaint = Platform.adapter.createStyle();
		this.fillPaint.setFillMode(FillMode.FILL);
		this.fillPaint.setBackColor(Colors.white);
		ScreenMetrics metrics = Platform.adapter.getScreenInfo();
		this.gap2 = metrics.unitsToPixelsX(3);
		this.setMargin(this.gap2);
		this.margin2 = metrics.unitsToPixelsX(3);
		this.itemSpacing = metrics.unitsToPixelsX(4);
		this.setTextSize(this.itemSpacing);
	}

	public void setOffsets(Widget host, int offsetX, int offsetY) {
		this.host = host;
		this.offsetX = offsetX;
		this.offsetY = offsetY;
	}

	public void setAnchor(Alignment anchor) {
		this.anchor = anchor;
	}

	/**
	 * The arguments are ignored; the place comes only from the host, the offsets and the size from
	 * the last setSize.
	 */
	@Override
	public void setPosition(int left, int top) {
		// right edge follows the host's right edge, shifted by the offset
		this.x = Math.max(0, this.host.getLeft() + this.offsetX - this.width2 + this.host.getWidth());
		// TOP puts the frame's bottom edge at the host's top plus offsetY, BOTTOM puts its top
		// edge at the host's bottom, and any other anchor keeps the previous y.
		if(this.anchor == Alignment.TOP) {
			this.y = this.host.getTop() + this.offsetY - this.height2;
		} else if(this.anchor == Alignment.BOTTOM) {
			this.y = this.host.getTop() + this.offsetY + this.host.getHeight();
		}

		super.setPosition(this.x + this.gap2 + this.margin2, this.y + this.gap2);
	}

	@Override
	public void setSize(int maxWidth, int maxHeight) {
		ScreenMetrics metrics = Platform.adapter.getScreenInfo();
		// Row height in units by screen class: 70 on large tablets, 40 on small phones, otherwise
		// 50.
		int rowHeight = 50;
		if(metrics.sizeClass == ScreenMetrics.SizeClass.LARGE_TABLET) {
			rowHeight = 70;
		} else if(metrics.sizeClass == ScreenMetrics.SizeClass.SMALL_PHONE) {
			rowHeight = 40;
		}

		rowHeight = metrics.unitsToPixelsX(rowHeight);
		Cell[] cells = this.getCells();
		int visibleCount = cells.length;

		for(int index = 0; index < cells.length; ++index) {
			if(!cells[index].isEnabled()) {
				--visibleCount;
			}
		}

		// Only enabled cells count, spaced by itemSpacing with none after the last, so 3 rows of
		// 40 px with spacing 8 give 136.
		this.contentHeight = visibleCount * (this.itemSpacing + rowHeight) - this.itemSpacing;
		this.height2 = this.contentHeight + 3 * this.gap2;
		if(this.anchor == Alignment.TOP) {
			this.y = this.host.getTop() + this.offsetY - this.height2;
		} else if(this.anchor == Alignment.BOTTOM) {
			this.y = this.host.getTop() + this.offsetY + this.host.getHeight();
		}

		// shrink the rows when the frame would run past the bottom
		if(this.y + this.height2 > maxHeight) {
			// The frame ends gap2 above maxHeight and the rows share what is left: with y 400,
			// maxHeight 500, gap2 6 and spacing 8, height2 is 94, contentHeight 76 and each row
			// (76 + 8) / 3 - 8 = 20.
			this.height2 = maxHeight - this.y - this.gap2;
			this.contentHeight = this.height2 - 3 * this.gap2;
			rowHeight = (this.contentHeight + this.itemSpacing) / visibleCount - this.itemSpacing;
		}

		// Border, mark size, text style and padding come from the first cell for every row, so at
		// least one cell is expected.
		Cell first = cells[0];
		int extraWidth = first.getBorder() * 2 + first.getMarkSize();
		StyleSettings textStyle = first.getTextStyle();
		textStyle.setSize(rowHeight / 2);
		int maxTextWidth = 0;

		for(int index = 0; index < cells.length; ++index) {
			if(cells[index].isEnabled()) {
				int textWidth = textStyle.measureWidth(cells[index].getLabel());
				if(textWidth > maxTextWidth) {
					maxTextWidth = textWidth;
				}
			} else {
				--visibleCount;
			}
		}

		this.columnWidth = rowHeight + maxTextWidth + first.getPadding() * 2;
		this.width2 = this.columnWidth + this.gap2 * 3 + this.margin2 * 2 + extraWidth;
		// When too wide, the frame takes maxWidth less gap2, the column shrinks by the same amount
		// and x resets to 0.
		if(this.width2 > maxWidth) {
			this.width2 = maxWidth - this.gap2;
			this.columnWidth = this.width2 - this.gap2 * 3 - this.margin2 * 2 - extraWidth;
			this.x = 0;
		}

		this.setFixedGap(rowHeight);
		super.setSize(this.width2, this.height2);

		for(int index = 0; index < cells.length; ++index) {
			if(cells[index].isEnabled()) {
				cells[index].setWidth(this.columnWidth);
				cells[index].layoutText(rowHeight, true);
			}
		}

	}

	@Override
	public void paint(Painter painter) {
		// The border is drawn last, with a line gap2 wide, so it covers the edges of the list.
		painter.drawRect(this.x, this.y, this.width2, this.height2, this.fillPaint);
		super.paint(painter);
		this.strokePaint.setLineWidth(this.gap2);
		painter.drawRect(this.x, this.y, this.width2, this.height2, this.strokePaint);
	}
}

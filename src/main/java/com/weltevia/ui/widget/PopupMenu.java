package com.weltevia.ui.widget;

import com.weltevia.gui.graphics.FillMode;
import com.weltevia.gui.graphics.Painter;
import com.weltevia.gui.graphics.StyleSettings;
import com.weltevia.app.platform.Colors;
import com.weltevia.app.platform.Platform;
import com.weltevia.app.platform.ScreenMetrics;
import com.weltevia.layout.ChoiceRow;

public class PopupMenu extends ChoiceRow {
	// the border and padding of the whole dialog
	private int padding, borderWidth;
	private StyleSettings borderPaint, fillPaint;
	private int dialogX, dialogY, dialogWidth, dialogHeight, contentWidth, contentHeight;
	private Widget anchor;
	// 1: aligned with the selected item over the anchor, otherwise placed below the anchor
	private int anchorMode = 1;
	// the flag determines whether the styling should use narrow dimensions
	private boolean compact2;
	private int preferredWidth;
	private boolean widthOverridden;
	
	public PopupMenu(Widget parent, int itemCount, ItemListener[] itemListeners) {
		super(parent, itemCount, itemListeners);
	}
	
	public PopupMenu(Widget parent, int[] stringIds, ItemListener[] itemListeners) {
		super(parent, stringIds, itemListeners);
		
		// the last item gets its own color
		getCells()[stringIds.length - 1].setBackColor(Colors.yellow);
	}
	
	public PopupMenu(Widget parent, String[] labels, ItemListener[] itemListeners) {
		super(parent, labels, itemListeners);
	}
	
	@Override
	protected void applyDeviceMetrics() {
		super.applyDeviceMetrics();

		setVertical(true);

		borderPaint = Platform.adapter.createStyle();
		borderPaint.setFillMode(FillMode.STROKE);
		borderPaint.setBackColor(Colors.blue);
		
		fillPaint = Platform.adapter.createStyle();
		fillPaint.setFillMode(FillMode.FILL);
		fillPaint.setBackColor(Colors.white);

		setTextSize(3);
	}
	
	public void setAnchorMode(int mode) {
		anchorMode = mode;
	}
	
	@Override
	public void setPosition(int x, int y) {
		// nothing to do, the position is calculated and set when the size is known
		// (see setSize method)
	}

	public void setCompact(boolean compact2) {
		this.compact2 = compact2;
	}
	
	public void setPreferredWidth(int preferredWidth) {
		widthOverridden = true;
		this.preferredWidth = preferredWidth;
	}
	
	public void setAnchor(Widget anchor) {
		this.anchor = anchor;
	}
	
	@Override
	public void setSize(int width, int height) {
		ScreenMetrics metrics = Platform.adapter.getScreenInfo();

		// define the width and height of the whole popup menu
		borderWidth = metrics.unitsToPixelsX(compact2 ? 2 : 10);
		padding = metrics.unitsToPixelsX(compact2 ? 0 : 6);
		double widthRatio = metrics.isPhone() ? 0.9 : 0.75;
		double heightRatio = metrics.isPhone() ? 0.9 : 0.75;
		int screenWidthTop = (int) (widthRatio * width);
		int screenHeightTop = (int) (heightRatio * height);
		int sideLimit = metrics.unitsToPixelsX(500);
		int cellHeight = metrics.sizeClass == ScreenMetrics.SizeClass.LARGE_TABLET ? 65 : 45;
		int totalHeight = cellHeight * getCells().length;
		dialogHeight = Math.min(screenHeightTop, metrics.unitsToPixelsY(totalHeight));
		contentHeight = dialogHeight - borderWidth;

		int newGap = (contentHeight - getCellSize() * (getCells().length+1)) / getCells().length;
		contentHeight = (getCellSize() + newGap) * getCells().length + getCellSize();
		dialogHeight = contentHeight + borderWidth;
		
		if (widthOverridden) {
			dialogWidth = Math.min(preferredWidth, screenWidthTop);
			// margin added to each cell's preferred width
			int buttonMargin = metrics.unitsToPixelsX(25);
			
			for (Cell cell : getCells()) {
				cell.setHeight(newGap);	// set the height of the cell according to the layout constraints
				dialogWidth = Math.max(dialogWidth, cell.getPreferredWidth() + buttonMargin); 
			}
				
			dialogWidth = Math.min(dialogWidth, screenWidthTop);
		} else
			dialogWidth = Math.min(screenWidthTop, sideLimit);
		
		contentWidth = dialogWidth - borderWidth - padding * 2;
		
		setFixedGap(newGap);
		super.setSize(contentWidth, contentHeight);

		if (anchor == null) {
			// without an anchor the popup is centered on the screen
			dialogX = (width - dialogWidth)/2;
			dialogY = (height - dialogHeight)/2;
		} else {
			if (anchorMode == 1) {
				dialogX = anchor.getLeft();
				// y position is in accordance with selected cell
				// we adjust y position so that y>=0
				int selectedIndex = getSelectedIndex() <= 0 ? 0 : getSelectedIndex();
				dialogY = anchor.getTop() - selectedIndex * newGap;
				if (dialogY < 0)
					dialogY = 0;
				else if (dialogY + dialogHeight + borderWidth/2 > height)
					dialogY = height - dialogHeight - borderWidth/2;
				
				if (dialogX + dialogWidth + borderWidth / 2 + padding > width) {
					// extend to the left; the minimum distance is half the border width
					dialogX = width - dialogWidth - borderWidth / 2 - padding;
				}
			} else {
				if (anchor.getLeft() + dialogWidth <= width)
					dialogX = anchor.getLeft();
				else
					dialogX = anchor.getLeft() - dialogWidth + anchor.getWidth();
				dialogY = anchor.getTop() + anchor.getHeight() + 4;	// just below the anchor
			}
			System.out.println("Setting dialogY to: " + dialogY);
		}
		
		int contentX = dialogX + borderWidth / 2 + padding;
		int contentY = dialogY + borderWidth / 2;
		super.setPosition(contentX, contentY);
	}
	
	@Override
	public void paint(Painter painter) {
		painter.drawRect(dialogX, dialogY, dialogWidth, dialogHeight, fillPaint);
		super.paint(painter);

		// draw the border
		borderPaint.setLineWidth(borderWidth);
		int borderMargin = borderWidth / 2;
		painter.drawRoundRect(dialogX, dialogY, dialogWidth, dialogHeight, borderMargin, borderMargin, borderPaint);
	}
}

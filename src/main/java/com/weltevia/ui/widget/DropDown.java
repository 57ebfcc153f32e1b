/*
 * A compact button that shows an icon and the current selection, and opens a PopupMenu of choices
 * when clicked. One of setItemValues, setItemLabels or setItemCount builds the popup and registers
 * this widget as the ItemListener of every cell. A click on a cell updates the popup's selected
 * index and the caption, notifies the ChangeListener and hides the overlay. setSize must run
 * before setPosition, because it computes the narrow flag, padding and icon size that setPosition
 * and paint read. With no popup built, a click only notifies the ChangeListener.
 */
package com.weltevia.ui.widget;

import com.weltevia.gui.graphics.Alignment;
import com.weltevia.gui.graphics.Image;
import com.weltevia.gui.graphics.Color;
import com.weltevia.gui.graphics.FillMode;
import com.weltevia.gui.graphics.Painter;
import com.weltevia.gui.graphics.StyleSettings;
import com.weltevia.gui.graphics.TouchGesture;
import com.weltevia.app.platform.Colors;
import com.weltevia.app.platform.Platform;
import com.weltevia.app.platform.ScreenMetrics;
import com.weltevia.game.screen.MainControllerHolder;
import com.weltevia.game.screen.Screen;

public class DropDown extends Widget implements ItemListener {
	protected TextLabel caption;
	protected int padding;
	protected boolean expanded;
	/**
	 * Zero means unscaled; otherwise the expanded caption is sized by this factor and centred.
	 */
	private double scale;
	private String label;
	private StyleSettings borderPaint;
	private StyleSettings fillPaint;
	private PopupMenu popup;
	private String selectedText;
	private ChangeListener changeListener;
	/**
	 * When false, setSize never switches to the narrow layout, however small the width.
	 */
	private boolean compactEnabled = true;
	private Image currentIcon, defaultIcon;
	private int iconSize;
	
	/**
	 * Only the icon path is stored here; the image itself is loaded in setSize once the size is
	 * known.
	 */
	public DropDown(Widget parent, String iconFile) {
		super(parent);
		label = iconFile;

		// creating the decoration
		borderPaint = Platform.adapter.createStyle();
		borderPaint.setBackColor(Colors.black);
		borderPaint.setFillMode(FillMode.STROKE);

		fillPaint = Platform.adapter.createStyle();
		fillPaint.setBackColor(Colors.lightGreen);
		fillPaint.setFillMode(FillMode.FILL);
		
		// creating the caption
		caption = new TextLabel(this);
		caption.setShrinkToFit(true);
		caption.setAlignment(Alignment.LEFT);
		caption.setBackgroundColor(null);
	}
	
	public void setFillColor(Color color) {
		// A null color turns off the background fill, so paint draws only the border.
		if (color == null)
			fillPaint = null;
		else {
			fillPaint = Platform.adapter.createStyle();
			fillPaint.setBackColor(color);
			fillPaint.setFillMode(FillMode.FILL);
		}
	}
	
	public void setItemValues(int[] values, int selectedIndex) {
		buildPopup(values, null, values.length, selectedIndex);
	}
	
	public void setItemLabels(String[] labels, int selectedIndex) {
		buildPopup(null, labels, labels.length, selectedIndex);
	}
	
	/**
	 * Builds a popup of unlabelled cells with no selection, leaving the caption unchanged.
	 */
	public void setItemCount(int count) {
		buildPopup(null, null, count, -1);
	}
	
	public void setCompactEnabled(boolean value) {
		this.compactEnabled = value;
	}
	
	public boolean isExpanded() {
		return expanded;
	}
	
	/**
	 * setSize reads this flag when sizing the icon and caption, so set it before sizing; the
	 * caption turns white for either value.
	 */
	public void setExpanded(boolean value) {
		this.expanded = value;
		caption.setTextColor(Colors.white);
	}

	public void setScale(double scale) {
		this.scale = scale;
		// Centres the scaled caption, e.g. width 100 and scale 0.8 give a caption 80 wide placed
		// 10 pixels in.
		caption.setSize((int)(width * scale), (int)(height * scale));
		caption.setPosition(left + (width - caption.getWidth()) / 2, top + (height - caption.getHeight()) / 2);
	}
	
	public void resetScale() {
		scale = 0.0;
		caption.setSize(width, height);
		caption.setPosition(left, top);
	}

	/**
	 * Values take precedence over labels; with neither, the popup gets itemCount plain cells.
	 */
	private void buildPopup(int[] values, String[] labels, int itemCount, int selectedItemIndex) {
		ItemListener[] listeners = new ItemListener[itemCount];
		for (int i = 0; i < listeners.length; i++)
			listeners[i] = this;
		if (values != null)
			popup = new PopupMenu(this, values, listeners);
		else if (labels != null)
			popup = new PopupMenu(this, labels, listeners);
		else
			popup = new PopupMenu(this, itemCount, listeners);
		popup.setSelectable(true);
		if (selectedItemIndex >= 0)
			popup.setSelectedIndex(selectedItemIndex);
		popup.applyStyle(BorderStyle.MODERN);
		popup.setShowSeparators(true);
		popup.setCompact(true);
		// Any anchor mode other than 1 makes PopupMenu place the popup just below this widget.
		popup.setAnchor(this);
		popup.setAnchorMode(2);
		// Calling this at all, even with 0, makes PopupMenu size its width from the widest cell
		// plus a margin, capped by the screen.
		popup.setPreferredWidth(0);
		
		// show the selected label in case one is given
		if (selectedItemIndex >= 0) {
			selectedText = popup.getCells()[popup.getSelectedIndex()].getLabel();
			caption.setText(selectedText);
		}
	}
	
	public void setChangeListener(ChangeListener listener) {
		changeListener = listener;
	}
	
	/**
	 * Requires a popup built by one of the setItem methods.
	 */
	public int getSelectedIndex() {
		return popup.getSelectedIndex();
	}
	
	public void setSelectedIndex(int index) {
		popup.setSelectedIndex(index);
		selectedText = popup.getCells()[popup.getSelectedIndex()].getLabel();
		caption.setText(selectedText);
	}
	
	/**
	 * Changes only the caption; the popup's selected index stays as it was.
	 */
	public void setSelectedText(String text) {
		selectedText = text;
		caption.setText(text);
	}
	
	public void setCaptionColor(Color color) {
		caption.setTextColor(color);
	}

	/**
	 * Relabels the popup cell only; the caption is not refreshed even if that cell is selected.
	 */
	public void setItemLabel(int itemIndex, String text) {
		popup.getCells()[itemIndex].setLabel(text);
	}
	
	public void setItemSpacing(int itemIndex, int spacing) {
		popup.getCells()[itemIndex].setSpacing(spacing);
	}
	
	public Image getCurrentIcon() {
		return currentIcon;
	}
	
	public void setCurrentIcon(Image bitmap) {
		this.currentIcon = bitmap;
	}

	/**
	 * Restores the icon last loaded in setSize, undoing setCurrentIcon.
	 */
	public void resetIcon() {
		currentIcon = defaultIcon;
	}
	
	private boolean narrow;
	private int popupX;
	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);

		// A zero width or height skips the layout, leaving the icon and caption as they were.
		if (width != 0 && height != 0) {
			ScreenMetrics metrics = Platform.adapter.getScreenInfo();
			double inchesWidth = metrics.pixelsToInchesX(width);
			// Below 0.7 inch wide, the stacked layout is used: the icon on the upper half and the
			// caption below it.
			narrow = compactEnabled && inchesWidth < 0.7;
			
			padding = metrics.unitsToPixelsX(2);
			borderPaint.setLineWidth(padding);
			// With padding 4 and height 60, the gap is 12 when narrow and 16 otherwise, giving an
			// icon of 24 or 44 pixels, or the full 60 when expanded.
			int iconGap = padding * (narrow ? 3 : 4);
			iconSize = expanded ? height
					: (narrow ? (height - iconGap) / 2 : height - iconGap);

			// The icon is reloaded only when its height no longer matches, and the reload replaces
			// any icon set through setCurrentIcon.
			if (currentIcon == null || currentIcon.getHeight() != iconSize)
				defaultIcon = currentIcon = Platform.adapter.loadImage(label, iconSize, iconSize);
			
			if (expanded) {
				caption.setPadding(0);
				if (scale != 0.0)
					caption.setSize((int)(width * scale), (int)(height * scale));
				else
					caption.setSize(width, height);
				caption.setAlignment(Alignment.CENTER);
			}
			else if (narrow) {
				caption.setSize(width - iconGap, height / 2);
				caption.setAlignment(Alignment.CENTER);
			} else {
				// The caption stays clear of a square as wide as the height on the left, where the
				// icon is drawn.
				caption.setSize(width - height, height - iconGap);
				caption.setAlignment(Alignment.LEFT);
			}
		}
	}

	@Override
	public void setPosition(int x, int y) {
		super.setPosition(x, y);
		
		// Padding 4 gives 6 when narrow and 8 otherwise; paint uses the same value for the corner
		// radii and the icon's top offset.
		int padding2 = narrow ? (int)(padding * 1.5) : padding * 2;
		if (expanded) {
			if (scale != 0.0)
				caption.setPosition(x + (width - caption.getWidth()) / 2, y + (height - caption.getHeight()) / 2);
			else
				caption.setPosition(x, y);
		}
		else if (narrow) {
			// In narrow mode the icon is centred horizontally, and the caption below starts
			// halfway down.
			popupX = x + (width - iconSize) / 2;
			caption.setPosition(x + padding2, y + height / 2 + padding);
		} else {
			popupX = x + padding2;
			caption.setPosition(x + height - padding2, y + padding2);
		}
	}

	@Override
	public void paint(Painter painter) {
		if (!expanded) {
			int padding2 = narrow ? (int)(padding * 1.5) : padding * 2; 

			if (fillPaint != null)
				painter.drawRoundRect(left, top, width, height, padding2, padding2, fillPaint);
			
			// The border rectangle is shrunk by half the stroke width on its right and bottom.
			painter.drawRoundRect(left, top, width - padding / 2, height - padding / 2, padding2, padding2, borderPaint);
			painter.drawBitmap(currentIcon, popupX, top + padding2, null);
		}
		else
			painter.drawBitmap(currentIcon, left, top, null);
		
		caption.paint(painter);
	}
	
	@Override
	public void onTouch(TouchGesture gesture) {
		// hitTest also accepts a gesture whose previous point lay inside this widget.
		if (gesture.isClick() && hitTest(gesture)) {
			if (popup != null) {
				Screen screen = MainControllerHolder.mainController.getCurrentScreen();
				int right = screen.width;
				// The space left below this widget, e.g. screen height 800, top 100 and height 60
				// give 640.
				int bottom = screen.height - top - height;
				MainControllerHolder.mainController.setOverlayBounds(popup, right, bottom);
			} else if (changeListener != null)
				changeListener.onEventRecorded(this);
		}
	}

	@Override
	public void onItemSelected(ClickableWidget item) {
		// Cells are matched by identity; an unknown item leaves the selection as it is but still
		// notifies the listener and closes the overlay.
		Cell[] cells = popup.getCells();
		for (int i = 0; i < cells.length; i++) {
			if (cells[i] == item) {
				// we have found the item -> set it as the selected item in the popup
				popup.setSelectedIndex(i);
				selectedText = cells[i].getLabel();
				caption.setText(selectedText);
				break;
			}
		}
		
		if (changeListener != null)
			changeListener.onEventRecorded(this);
		
		// ...and finally close the popup
		MainControllerHolder.mainController.hideOverlay();
	}
	
	/**
	 * Receives this DropDown after a choice, or after a click when no popup exists.
	 */
	public interface ChangeListener {
		void onEventRecorded(DropDown source);
	}
}

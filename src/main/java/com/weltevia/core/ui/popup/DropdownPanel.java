/*
 * A rounded popup that shows a wrapping, scrollable text, an optional title, optional checkable
 * item cells and an optional dismiss button on its top-right corner. Everything except the border
 * and the button sits in one vertical container holding the title, the text, the item box and any
 * sections added later. setSize must run before setPosition, because setSize picks the item layout
 * and sizes the container, and setPosition does nothing until the panel has a size and then
 * shrinks it to its content and centers it. Picking a cell reports its index to the Listener and
 * hides the controller's overlay, and the dismiss button hides it too.
 */
package com.weltevia.core.ui.popup;

import com.weltevia.gui.graphics.Alignment;
import com.weltevia.gui.graphics.Image;
import com.weltevia.gui.graphics.FillMode;
import com.weltevia.gui.graphics.Painter;
import com.weltevia.gui.graphics.StyleSettings;
import com.weltevia.gui.graphics.TouchGesture;
import com.weltevia.app.platform.Colors;
import com.weltevia.app.platform.Platform;
import com.weltevia.app.platform.ScreenMetrics;
import com.weltevia.layout.ChoiceRow;
import com.weltevia.layout.LayoutPanel;
import com.weltevia.game.screen.MainControllerHolder;
import com.weltevia.ui.widget.Cell;
import com.weltevia.core.ui.widget.CheckBox;
import com.weltevia.ui.widget.ClickableWidget;
import com.weltevia.ui.widget.ItemListener;
import com.weltevia.ui.widget.TextLabel;
import com.weltevia.ui.widget.TextPanel;
import com.weltevia.ui.widget.Widget;

public class DropdownPanel extends Widget implements ItemListener {

	/**
	 * Item layout choices read by setSize: MODE_ON always stacks the items, MODE_AUTO always lays
	 * them in a row, and any other value, including the starting 0 (MODE_OFF), stacks them unless
	 * the panel is too flat.
	 */
	public static int MODE_OFF = 0;
	public static int MODE_ON = 1;
	public static int MODE_AUTO = 2;

	private DropdownPanel.Listener listener;

	private StyleSettings strokePaint;
	private StyleSettings fillPaint;

	private boolean dismissable;

	private LayoutPanel container;
	private TextLabel titleLabel;
	private CheckBox titleView;
	private TextPanel labelView;
	/**
	 * Both stay null when the panel is built with no items.
	 */
	LayoutPanel itemsBox;
	ChoiceRow itemList;

	private int itemCount;
	private Cell[] items;

	private Alignment alignment = Alignment.DYNAMIC;
	private Image dismissIcon;

	private int padding;
	private int textRes;
	private int mode;
	private int dismissSize;
	private boolean closeOnTouch;

	/**
	 * Container children are added in the order title (if any), text, item box, and setItemChecked
	 * relies on that order to find the item box by index.
	 */
	public DropdownPanel(Widget parent, int itemCount, boolean dismissable, boolean withTitle, DropdownPanel.Listener listener) {
		super(parent);
		this.listener = listener;
		this.itemCount = itemCount;
		this.dismissable = dismissable;
		this.strokePaint = Platform.adapter.createStyle();
		this.strokePaint.setBackColor(Colors.black);
		this.strokePaint.setFillMode(FillMode.STROKE);
		this.fillPaint = Platform.adapter.createStyle();
		this.fillPaint.setBackColor(Colors.white);
		this.fillPaint.setFillMode(FillMode.FILL);
		this.labelView = new TextPanel(this);
		this.labelView.setWordWrap(true);
		this.labelView.setScrollable(true);
		this.container = new LayoutPanel(this, true);
		this.container.setBackgroundColor(null);
		ScreenMetrics metrics = Platform.adapter.getScreenInfo();
		if(withTitle) {
			this.titleLabel = new TextLabel(this.container);
			this.titleLabel.setAlignment(Alignment.CENTER);
			this.titleLabel.setShrinkToFit(true);
			this.container.addChildAt(this.titleLabel, metrics.getLargeTextSize() + 5, 2, 0);
		}

		if(itemCount > 0) {
			this.items = new Cell[itemCount];

			for(int index = 0; index < itemCount; ++index) {
				// Each cell gets this panel as its listener, so picks come back to onItemSelected.
				this.items[index] = new Cell(this, this);
				this.items[index].setCheckable(true);
			}

			this.itemsBox = new LayoutPanel(this.container, true);
			this.itemList = new ChoiceRow(this, this.items);
			this.itemList.setTextSize(8);
			this.itemList.setVertical(true);
			this.itemList.setBackgroundColor(Colors.white);
			this.itemsBox.addChild(this.itemList, 100, 1);
		}

		this.container.addChild(this.labelView, 100, 3);
		if(this.itemsBox != null) {
			// The item box starts at one large-text row plus 8 for each item.
			this.container.addChild(this.itemsBox, (metrics.getLargeTextSize() + 8) * itemCount, 2);
		}

	}

	public void setListener(DropdownPanel.Listener listener) {
		this.listener = listener;
	}

	public void setDismissable(boolean dismissable) {
		this.dismissable = dismissable;
	}

	public void setTitle(String title) {
		// Needs a panel built with a title; null hides the title label instead of clearing its
		// text.
		this.titleLabel.setEnabled(title != null);
		if(title != null) {
			this.titleLabel.setText(title);
		}

	}

	public void setTitleRes(int stringId) {
		this.titleLabel.setEnabled(stringId != 0);
		if(stringId != 0) {
			this.titleLabel.setStringId(stringId);
		}

	}

	/**
	 * Adds a check box row after the item box; each call replaces titleView, so isTitleVisible
	 * reads the latest row's box.
	 */
	public void addSection(int stringId) {
		LayoutPanel row = new LayoutPanel(this, false);
		row.setSpacing(Platform.adapter.getScreenInfo().unitsToPixelsX(5));
		this.titleView = new CheckBox(this);
		row.addChild(this.titleView, 25, 2);
		TextLabel label = new TextLabel(this, stringId);
		label.setShrinkToFit(true);
		label.setBackgroundColor(null);
		row.addChild(label, 100, 1);
		label.setAlignment(Alignment.LEFT);
		label.setPadding(0);
		this.container.addChild(row, 25, 2);
	}

	public boolean isTitleVisible() {
		return this.titleView != null && this.titleView.isChecked();
	}

	public void setCloseOnTouch(boolean closeOnTouch) {
		this.closeOnTouch = closeOnTouch;
	}

	public void setTextRes(int textRes) {
		this.textRes = textRes;
	}

	public void setLabel(String text) {
		// Clearing textRes stops setSize from overwriting this text with a string resource.
		this.textRes = 0;
		this.labelView.setText(text);
	}

	public void setAlignment(Alignment alignment) {
		this.alignment = alignment;
	}

	public void setItemStyle(int index, int style) {
		this.items[index].setLabelId(style);
	}

	public void setItemText(int index, String text) {
		this.items[index].setLabel(text);
	}

	public void setItemChecked(int index, boolean checked) {
		int boxHeight = 0;
		// Only a change of state relayouts: the item box is resized to one large-text row plus 8
		// per enabled cell, and the controller's touch target for this panel is cancelled.
		if(this.items[index].isEnabled() != checked) {
			this.items[index].setEnabled(checked);
			ScreenMetrics metrics = Platform.adapter.getScreenInfo();
			Cell[] cells = this.items;

			for(Cell cell : cells) {
				if(cell.isEnabled()) {
					boxHeight += metrics.getLargeTextSize() + 8;
				}
			}

			// the item box sits after the optional title row
			this.container.updateChildAt(this.titleLabel == null ? 1 : 2, boxHeight, 2);
			MainControllerHolder.mainController.cancelTouchTarget(this);
		}

	}

	public void setButtonEnabled(int index, boolean enabled) {
		this.items[index].setTouchEnabled(enabled);
	}

	public void setItemSelected(int index, boolean selected) {
		this.items[index].setSelected(selected);
	}

	public final boolean isOnDismissButton(int touchX, int touchY) {
		// The hit square is dismissSize wide and centered on the top-right corner, the same square
		// paint draws the icon in.
		int buttonLeft = this.left + this.width - this.dismissSize / 2;
		int buttonTop = this.top - this.dismissSize / 2;
		return touchX >= buttonLeft && touchX < buttonLeft + this.dismissSize && touchY >= buttonTop && touchY < buttonTop + this.dismissSize;
	}

	@Override
	public void onTouch(TouchGesture gesture) {
		// The touch still goes on to the container after a dismiss, and the Listener gets -1 only
		// when closeOnTouch is set.
		if(this.dismissable && gesture.isRelease() && this.isOnDismissButton(gesture.getX(), gesture.getY())) {
			MainControllerHolder.mainController.hideOverlay();
			if(this.closeOnTouch) {
				this.listener.onItemSelected(-1);
			}
		}

		this.container.onTouch(gesture);
	}

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		this.padding = Platform.adapter.getScreenInfo().unitsToPixelsX(4);
		this.strokePaint.setLineWidth(this.padding);
		// The container is inset by two padding on each side, hence four padding in all.
		int border = this.padding * 4;
		if(this.textRes > 0) {
			this.labelView.setText(Platform.adapter.getStringById(this.textRes));
		}

		if(this.dismissable) {
			// Button size is a fifth of the smaller side, capped at 100 units.
			this.dismissSize = Math.min(height / 5, width / 5);
			ScreenMetrics metrics = Platform.adapter.getScreenInfo();
			this.dismissSize = Math.min(this.dismissSize, metrics.unitsToPixelsX(100));
			if(this.dismissIcon == null || this.dismissIcon.getHeight() != height) {
				this.dismissIcon = Platform.adapter.loadImage("base/dismiss_popup.png", this.dismissSize, this.dismissSize);
			}
		}

		if(this.itemsBox != null) {
			this.itemsBox.setMargin(width / 20);
			ScreenMetrics metrics = Platform.adapter.getScreenInfo();
			int count = this.itemList.countVisible();
			int rowHeight = metrics.getLargeTextSize();
			int boxHeight;
			// stack the items vertically unless the panel is too flat for them
			if(this.mode != MODE_AUTO && (this.mode == MODE_ON || (count <= 2 || !(height < width * 0.7)) && (count <= 3 || !(height < width * 0.8)))) {
				rowHeight += 8;
				int fullHeight = rowHeight * count;
				int minHeight = fullHeight * 4 / 5;
				// The box is 42% of the height in units, but no more than all rows and no less
				// than four fifths of them: rows of 38 and three items give between 91 and 114.
				boxHeight = Math.max(Math.min(metrics.pixelsToUnits(height * 42 / 100), fullHeight), minHeight);
				this.itemList.setVertical(true);
				if(this.titleLabel != null && count > 0) {
					// The title gets one row's share of the box.
					this.container.updateChild(this.titleLabel, boxHeight / count, 2);
				}
			} else {
				this.itemList.setVertical(false);
				// In a row, the box is 1.2 rows high but at most a third of the panel, and the
				// title is one row but at most a quarter.
				boxHeight = Math.min((int)(rowHeight * 1.2), height / 3);
				this.container.updateChild(this.titleLabel, Math.min(rowHeight, height / 4), 2);
			}

			this.container.updateChild(this.itemsBox, boxHeight, 2);
		}

		this.container.setSize(width - border, height - border);
	}

	@Override
	public void setPosition(int left, int top) {
		if(this.height > 0 && this.width > 0) {
			super.setPosition(left, top);
			int inset = this.padding * 2;
			int border = this.padding * 4;
			this.container.setPosition(left + inset, top + inset);
			int contentHeight = this.container.getContentHeight();
			// shrink to the content and center vertically
			if(contentHeight < this.height - border) {
				// With height 400, padding 5 and content 200, top moves down (400 - 20 - 200) / 2
				// = 90 and the height becomes 220.
				this.top = (this.height - border - contentHeight) / 2 + this.top;
				super.setSize(this.width, contentHeight + border);
				this.container.setSize(this.width - border, contentHeight);
				this.container.setPosition(left + inset, inset + this.top);
			}

		}
	}

	@Override
	public void paint(Painter painter) {
		super.paint(painter);
		int radius = this.padding * 3;
		painter.drawRoundRect(this.left, this.top, this.width, this.height, radius, radius, this.fillPaint);
		painter.drawRoundRect(this.left, this.top, this.width, this.height, radius, radius, this.strokePaint);
		// DYNAMIC centers a one-line text and left-aligns longer ones, and this is rechecked on
		// every paint.
		if(this.alignment == Alignment.DYNAMIC) {
			this.labelView.setAlignment(this.labelView.getLineCount() == 1 ? Alignment.CENTER : Alignment.LEFT);
		} else {
			this.labelView.setAlignment(this.alignment);
		}

		this.container.paint(painter);
		if(this.dismissable) {
			// Drawn after the container so the button overlaps the border.
			painter.drawBitmap(this.dismissIcon, this.left + this.width - this.dismissSize / 2, this.top - this.dismissSize / 2, null);
		}

	}

	@Override
	public void onItemSelected(ClickableWidget widget) {
		if(this.listener != null) {
			// Cells are matched by identity, and with no items any pick reports -1.
			if(this.itemCount > 0) {
				for(int index = 0; index < this.itemCount; ++index) {
					if(this.items[index] == widget) {
						this.listener.onItemSelected(index);
					}
				}
			} else {
				this.listener.onItemSelected(-1);
			}
		}

		// Hides the overlay only when this panel is the one being shown.
		if(MainControllerHolder.mainController.getOverlay() == this) {
			MainControllerHolder.mainController.hideOverlay();
		}

	}

	public interface Listener {

		void onItemSelected(int index);
	}
}

/*
 * A cell that flips between a checked and an unchecked look when tapped, and reports the new state
 * to an optional SelectionListener. Colors passed to setBackColor and setTextColor are remembered
 * as the checked look. The unchecked look is always light gray with dark gray text. Both touch
 * paths toggle first and then notify, so the listener sees the new state.
 */
package com.weltevia.ui.widget;

import com.weltevia.gui.graphics.Color;
import com.weltevia.gui.graphics.TouchGesture;
import com.weltevia.app.platform.Colors;

public class ToggleButton extends Cell implements Toggle {
	private SelectionListener listener;
	private boolean checked;
	private Color checkedColor, uncheckedColor;

	public ToggleButton(Widget parent, int textId) {
		this(parent, textId, null);
	}

	public ToggleButton(Widget parent, String text) {
		super(parent);
		setLabel(text);
	}

	public ToggleButton(Widget parent, int textId, SelectionListener listener) {
		super(parent, textId);
		this.listener = listener;
	}

	@Override
	protected void initStyle() {
		super.initStyle();
		checkedColor = backColor.copy();
		uncheckedColor = textColor.copy();
	}

	@Override
	public void setBackColor(Color color) {
		super.setBackColor(color);
		checkedColor = backColor.copy();
	}

	@Override
	public void setTextColor(Color color, boolean bold) {
		super.setTextColor(color, bold);
		uncheckedColor = textColor.copy();
	}

	@Override
	public void setSelectionListener(SelectionListener listener) {
		this.listener = listener;
	}

	@Override
	public void setChecked(boolean checked) {
		this.checked = checked;

		if (checked) {
			// Superclass setters are used so the overrides don't overwrite the remembered checked
			// colors with the current or gray ones.
			super.setBackColor(checkedColor);
			// The checked text uses the color last passed to setTextColor, stored in
			// uncheckedColor.
			super.setTextColor(uncheckedColor, isBold());
		} else {
			super.setBackColor(Colors.lightGray);
			super.setTextColor(Colors.darkGray, isBold());
		}

		// Applies the new colors to the display.
		refresh();
	}

	@Override
	public boolean handleTouch(int x, int y) {
		// Returns true only when the point lies inside an enabled widget, which tells the caller
		// the touch was consumed.
		if (contains(x, y)) {
			setChecked(!checked);
			if (listener != null)
				listener.onSelectionChanged(this, checked);

			return true;
		}

		return false;
	}

	@Override
	public void onTouch(TouchGesture gesture) {
		if (hitTest(gesture)) {
			if (gesture.isRelease()) {
				// process only if started and ended in this widget
				if (contains(gesture.getStartX(), gesture.getStartY())) {
					setChecked(!checked);
					if (listener != null)
						listener.onSelectionChanged(this, checked);
				}
			}
		}
	}
}

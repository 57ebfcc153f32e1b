package com.weltevia.ui.widget;

/**
 * Told when a text changes, and whether the change needs a new layout.
 */
public interface LayoutListener {
	void onTextChanged(String text, boolean layoutChanged);
}

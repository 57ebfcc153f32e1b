/*
 * Called with the Toggle whose checked state changed and that new state.
 */
package com.weltevia.ui.widget;

public interface SelectionListener {
	void onSelectionChanged(Toggle source, boolean selected);
}

/*
 * DropDown implements this to learn which popup cell was clicked.
 */
package com.weltevia.ui.widget;

public interface ItemListener {
	void onItemSelected(ClickableWidget item);
}

package com.weltevia.ui.widget;

/**
 * A control that is checked or not, and reports changes to its selection listener.
 */
public interface Toggle {
	void setChecked(boolean checked);

	void setSelectionListener(SelectionListener listener);
}

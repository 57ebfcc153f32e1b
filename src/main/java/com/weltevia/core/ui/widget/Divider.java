package com.weltevia.core.ui.widget;

import com.weltevia.app.platform.Colors;
import com.weltevia.ui.widget.Widget;

/**
 * The bar between the two panels of a SplitPanel.
 */
public class Divider extends Widget {

	public Divider(Widget parent) {
		super(parent);
		setBackgroundColor(Colors.gray);
	}
}

package com.weltevia.ui.widget;

/**
 * Empty room in a layout; it shows only a background colour, if given one.
 */
public class Spacer extends Widget {

	public Spacer(Widget parent) {
		super(parent);
	}
}

/*
 * Three border styles; DropDown applies MODERN to its popup menu.
 */
package com.weltevia.ui.widget;

public enum BorderStyle {
	EDGED, MODERN, ROUND;
}

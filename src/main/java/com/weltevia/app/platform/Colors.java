/*
 * Shared palette of static color fields, all null until Platform.install fills every one through
 * the installed adapter's createColor with alpha 255, so code must read them only after install
 * has run.
 */
package com.weltevia.app.platform;

import com.weltevia.gui.graphics.Color;

public class Colors {
	public static Color white;
	public static Color black;
	public static Color brown;
	public static Color darkGray;
	public static Color gray;
	public static Color lightGray;
	public static Color red;
	public static Color lightRed;
	public static Color darkRed;
	public static Color paleBlue;
	public static Color lightLavender;
	public static Color blue; 
	public static Color navy;
	public static Color lightGreen;
	public static Color green;
	public static Color darkGreen;
	public static Color ivory;
	public static Color yellow;
	public static Color darkYellow;
	public static Color orange;
	public static Color darkOrange;
	public static Color magenta;
}

/*
 * Shared colour slots for crossword cells: the seven state colours stay null until the
 * CrosswordView constructor assigns them, while the four defaults start as black or white.
 */
package com.weltevia.crossword.view;

import com.weltevia.gui.graphics.Color;
import com.weltevia.app.platform.Colors;

public class CellColors {
	public static Color wrongColor;
	public static Color blankColor;
	public static Color shadeColor;
	public static Color wrongHintColor;
	public static Color hintColor;
	public static Color selectedColor;
	public static Color pinkColor;
	
	public static Color defaultFill = Colors.black;
	public static Color defaultText = Colors.black;
	public static Color defaultStroke = Colors.black;
	public static Color defaultAccent = Colors.white;
}

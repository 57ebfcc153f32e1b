/*
 * Widget base for a grid of equally sized cells placed from an origin; toScreenPoint maps a square
 * to its cell centre.
 */
package com.weltevia.crossword.ui;

import com.weltevia.game.geometry.Point;
import com.weltevia.ui.widget.Widget;
import com.weltevia.crossword.model.GridSquare;

public abstract class GridView extends Widget {

	protected int originX;
	
	protected int originY;

	protected int cellWidth;
	
	protected int cellHeight;

	public GridView(Widget accessor) {
		super(accessor);
	}

	public Point toScreenPoint(GridSquare sq) {
		// Example: column 2, cell width 40, originX 10 gives minX 90 and a centre x of 110.
		int minX = sq.column * cellWidth + originX;
		int minY = sq.row * cellHeight + originY;

		return new Point(minX+cellWidth/2, minY+cellHeight/2);
	}
}

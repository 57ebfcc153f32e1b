/*
 * One vertical strip of grid squares, indexed by row number, which Grid stores as
 * columns[column].cells[row].
 */
package com.weltevia.crossword.model;

import java.io.Serializable;

public class Column implements Serializable {

	public GridSquare cells[];

	public Column(int rows) {
		cells = new GridSquare[rows];
	}

	public Column() {
	}
}

/*
 * Prints grids to standard output as text, one character per cell, with indices modulo 10 along
 * the top and left edges.
 */
package com.weltevia.crossword.model;

import com.weltevia.config.AppRegistry;

/**
 * Console dumps of a grid, printed only when AppRegistry.debugMode is set and logLevel > 1.
 */
public class GridDebugPrinter {

	/**
	 * Walks columns[i].cells[j] column by column and assumes at least one column exists. BLACK
	 * prints #, EMPTY ?, CLUE *, EDGE =, and LETTER the upper-cased solution letter.
	 */
	public static void printGrid(Grid grid) {
		if (AppRegistry.debugMode && AppRegistry.logLevel > 1) {
			Column[] columns = grid.getColumns();
			
			System.out.print(" ");
			for (int i = 0; i < columns.length; i++) {
				int val = i % 10;
				System.out.print(val);
			}
			System.out.println();
			
			for (int j = 0; j < columns[0].cells.length; j++) {
				StringBuilder row = new StringBuilder();
				row.append(j % 10);
				for (int i = 0; i < columns.length; i++) {
					GridSquare square = columns[i].cells[j];
					switch (square.squareType) {
					case BLACK:
						row.append("#");
						break;
					case LETTER:
						try {
							// If upper-casing throws, the stack trace is printed and that cell
							// appends nothing.
							row.append(grid.getHost().toUpperCaseLocale(String.valueOf(square.getActualLetter())));
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case EMPTY:
						row.append("?");
						break;
					case CLUE:
						row.append("*");
						break;
					case EDGE:
						row.append("=");
						break;
					}
				}
				System.out.println(row.toString());
			}
		}
	}
	
	/**
	 * Reads a row-major array: cell (row j, column i) is at j * cols + i, so row 2, column 3 of a
	 * 5-wide grid is index 13. True prints #, false prints ?.
	 */
	public static void printBooleanGrid(boolean[] grid, int cols, int rows) {
		if (AppRegistry.debugMode && AppRegistry.logLevel > 1) {
			System.out.print(" ");
			for (int i = 0; i < cols; i++) {
				int val = i % 10;
				System.out.print(val);
			}
			System.out.println();
			
			for (int j = 0; j < rows; j++) {
				StringBuilder row = new StringBuilder();
				row.append(j % 10);
				for (int i = 0; i < cols; i++) {
					int index = j * cols + i;
					boolean b = grid[index];
					if (b) {
						row.append("#");
					}
					else {
						row.append("?");
					}
				}
				System.out.println(row.toString());
			}
		}
	}
}

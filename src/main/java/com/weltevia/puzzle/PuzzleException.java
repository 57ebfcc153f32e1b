/*
 * Checked exception that carries only a message, passed straight to Exception.
 */
package com.weltevia.puzzle;

public class PuzzleException extends Exception {
	public PuzzleException(String msg) {
		super(msg);
	}
}

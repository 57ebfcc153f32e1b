/*
 * Checked exception that carries only a text message.
 */
package com.weltevia.base.message;

public class MSException extends Exception {
	public MSException(String message) {
		super(message);
	}
}

/*
 * Character and string sink that field lines are written into.
 */
package com.weltevia.base.message;

public interface MessageWriter {
	public void flush() throws MSException;
	public void writeChar(int c) throws MSException;
	public void writeString(String string) throws MSException;
	public void close() throws MSException;
}

/*
 * Line source that readFields reads from until a section ends.
 */
package com.weltevia.base.message;

public interface MessageReader {
	public String readLine() throws MSException;
	public void close() throws MSException;
}

/*
 * Line input for message parsing; MessageBase.readFrom stops when readLine returns null.
 */
package com.weltevia.protocol;

public interface LineSource
{
  String readLine() throws MessageException;
  void close() throws MessageException;
}

/*
 * Text output for single characters or strings, with flush and close; each of these may throw
 * MessageException.
 */
package com.weltevia.protocol;

public interface Message
{
  void flush() throws MessageException;
  void write(char c) throws MessageException;
  void write(String s) throws MessageException;
  void close() throws MessageException;
}

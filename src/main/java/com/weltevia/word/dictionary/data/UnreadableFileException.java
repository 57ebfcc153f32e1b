/*
 * Checked exception carrying only a message, thrown when a dictionary list file can't be parsed.
 */
package com.weltevia.word.dictionary.data;

public class UnreadableFileException extends Exception
{
  public UnreadableFileException(String message)
  {
    super(message);
  }
}

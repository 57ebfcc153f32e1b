/*
 * A checked exception that Message operations declare, carrying only a text message.
 */
package com.weltevia.protocol;

public class MessageException extends Exception
{
  public MessageException(String message)
  {
    super(message);
  }
}

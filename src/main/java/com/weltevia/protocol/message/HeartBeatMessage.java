/*
 * A HEART_BEAT message with no body: it writes the superclass header, then the end marker at once.
 */
package com.weltevia.protocol.message;

import com.weltevia.protocol.Message;
import com.weltevia.protocol.Message2;
import com.weltevia.protocol.MessageException;
import com.weltevia.protocol.MessageType;

/**
 * Keeps a connection alive; it carries only the header.
 */
public class HeartBeatMessage extends Message2
{
  public HeartBeatMessage()
  {
    super(MessageType.HEART_BEAT);
  }

  @Override
  public void writeTo(Message writer) throws MessageException
  {
    // The header must come first, and writeEnd follows right after because nothing else is
    // written.
    super.writeTo(writer);
    writeEnd(writer);
  }

  @Override
  public String toString()
  {
    return "HeartBeatMessage [" + super.toString() + "]";
  }
}

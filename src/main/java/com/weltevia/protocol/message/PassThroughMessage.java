/*
 * Pass-through message carrying destination and payload strings, written as DEST and PAY lines
 * after the header. Either line is left out when its value is null, and a reader then keeps null
 * for it.
 */
package com.weltevia.protocol.message;

import com.weltevia.protocol.LineSource;
import com.weltevia.protocol.Message;
import com.weltevia.protocol.Message2;
import com.weltevia.protocol.MessageException;
import com.weltevia.protocol.MessageType;

public class PassThroughMessage extends Message2 {
  private String destination;
  private String payload;

  public PassThroughMessage() {
    super(MessageType.PASS_THROUGH);
  }
  
  @Override
  public void writeTo(Message writer) throws MessageException {
    super.writeTo(writer);
    writeStringField(writer, "DEST", destination);
    writeStringField(writer, "PAY", payload);
    // writeEnd closes the section, so every field must be written before it.
    writeEnd(writer);
  }

  @Override
  public void readField(LineSource source, String name, String value) throws MessageException {
    super.readField(source, name, value);
    if (name.equals("DEST"))
      destination = value;
    else if (name.equals("PAY"))
      payload = value;
  }
  
  @Override
  public String toString()
  {
    return "MSPassThroughMessage [destination=" + destination + ", payload=" + payload + "]";
  }
}

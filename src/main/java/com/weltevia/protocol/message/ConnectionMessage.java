/*
 * Connection message that carries the client name as a NAME line after the common header; the line
 * is sent only when the name is set.
 */
package com.weltevia.protocol.message;

import com.weltevia.protocol.LineSource;
import com.weltevia.protocol.Message;
import com.weltevia.protocol.Message2;
import com.weltevia.protocol.MessageException;
import com.weltevia.protocol.MessageType;

public class ConnectionMessage extends Message2
{
  private String clientName;
  
  public ConnectionMessage()
  {
    super(MessageType.CONNECTION);
  }
  
  @Override
  public void writeTo(Message writer) throws MessageException
  {
    super.writeTo(writer);
    writeStringField(writer, "NAME", clientName);
    writeEnd(writer);
  }
  
  @Override
  public void readField(LineSource source, String name, String value) throws MessageException
  {
    // The parent handles the header keys; NAME is the only key this class adds, and clientName
    // stays null when it is absent.
    super.readField(source, name, value);
    if (name.equals("NAME"))
    {
      clientName = value;
    }
  }

  @Override
  public String toString()
  {
    return "MSConnectionMessage [clientName=" + clientName + "]";
  }
}

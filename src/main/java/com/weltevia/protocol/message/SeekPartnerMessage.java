/*
 * Seek-partner message that names the partner in a PART line after the common header, closed by
 * the SECEND line.
 */
package com.weltevia.protocol.message;

import com.weltevia.protocol.LineSource;
import com.weltevia.protocol.Message;
import com.weltevia.protocol.Message2;
import com.weltevia.protocol.MessageException;
import com.weltevia.protocol.MessageType;

public class SeekPartnerMessage extends Message2
{
  private String partnerName;
  
  public SeekPartnerMessage()
  {
    super(MessageType.SEEK_PARTNER);
  }

  @Override
  public void writeTo(Message writer) throws MessageException {
    super.writeTo(writer);
    writeStringField(writer, "PART", partnerName);
    writeEnd(writer);
  }

  @Override
  public void readField(LineSource source, String name, String value)  throws MessageException
  {
    super.readField(source, name, value);
    // A missing PART line leaves partnerName null; header keys go to the parent.
    if (name.equals("PART"))
    {
      partnerName = value;
    }
  }  
  
  @Override
  public String toString()
  {
    return "MSSeekPartnerMessage [partnerName=" + partnerName + "]";
  }
}

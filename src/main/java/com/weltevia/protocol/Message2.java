/*
 * Header shared by the protocol messages: type, message id, user id, error code and a push flag.
 * writeTo emits the type's ordinal on its own line, then one tab-separated line per header field;
 * subclasses append their own fields and finish with writeEnd. readField fills the header from
 * parsed pairs and ignores other names, so subclasses call it first and then check their own.
 */
package com.weltevia.protocol;

import java.io.Serializable;

public abstract class Message2 extends MessageBase implements Serializable
{
  private MessageType messageType;
  private int messageId;
  private int errorCode;
  
  private int userId;
  /**
   * Has no setter; false unless a received PFS line is exactly P.
   */
  private boolean push;

  public Message2()
  {
  }
  
  public Message2(MessageType messageType)
  {
    this.messageType = messageType;
  }
  
  public Message2(MessageType messageType, int userId)
  {
    this.messageType = messageType;
    this.userId = userId;
  }

  public void setMessageType(MessageType messageType)
  {
    this.messageType = messageType;
  }
  
  public MessageType getMessageType()
  {
    return messageType;
  }

  public int getMessageId()
  {
    return messageId;
  }

  public void setMessageId(int messageId)
  {
    this.messageId = messageId;
  }

  public int getUserId()
  {
    return userId;
  }

  public void setUserId(int userId)
  {
    this.userId = userId;
  }
  
  public int getErrorCode()
  {
    return errorCode;
  }
  
  public void setErrorCode(int errorCode)
  {
    this.errorCode = errorCode;
  }

  public boolean isPush()
  {
    return push;
  }
  
  public void writeEnd(Message writer) throws MessageException {
    // Same end line as MessageBase.writeEndMarker, which readFrom treats as the end of a section.
    writer.write("SECEND");
    writer.write('\n');
  }  

  public void writeTo(Message writer) throws MessageException {	  
	if(messageType == null)
		System.out.println("messageType is null");
	if(writer == null)
		System.out.println("writer is null");
    // The enum position goes on the wire, e.g. PASS_THROUGH is written as 2, so reordering
    // MessageType changes the encoding.
    writer.write((messageType.ordinal()) + "\n");
    writeIntField(writer, "MID", messageId);
    writeIntField(writer, "UID", userId);
    writeIntField(writer, "ERR", errorCode);
    writeStringField(writer, "PFS", push ? "P" : "N");
  }
  
  @Override
  public void readField(LineSource source, String name, String value) throws MessageException
  {
    if (name.equals("MID"))
    {
      // A non-numeric value makes parseInt throw NumberFormatException, as it does for UID and
      // ERR.
      messageId = Integer.parseInt(value);
    }
    else if (name.equals("UID"))
    {
      userId = Integer.parseInt(value);
    }
    else if (name.equals("ERR"))
    {
      errorCode = Integer.parseInt(value);
    }
    else if (name.equals("PFS"))
    {
      push = value.equals("P");
    }
  }

  @Override
  public String toString()
  {
    // Starts with a comma and leaves out the message type.
    return ", messageId=" + messageId + ", userId=" + userId + ", errorCode=" + errorCode +
           ", push=" + (push ? "Y" : "N");
  }
}

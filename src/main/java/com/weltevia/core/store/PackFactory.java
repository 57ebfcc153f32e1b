package com.weltevia.core.store;

import com.weltevia.protocol.Message;
import com.weltevia.protocol.Message2;
import com.weltevia.protocol.MessageException;
import com.weltevia.protocol.MessageType;

/**
 * Asks the game server for the products on sale; the reply carries only the header.
 */
public class PackFactory extends Message2
{
  public PackFactory()
  {
    super(MessageType.GET_PRODUCT_LIST);
  }

  @Override
  public void writeTo(Message writer) throws MessageException
  {
    super.writeTo(writer);
    writeEnd(writer);
  }

  @Override
  public String toString()
  {
    return "PackFactory [" + super.toString() + "]";
  }
}

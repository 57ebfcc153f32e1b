package com.weltevia.core.store;

import com.weltevia.protocol.Message;
import com.weltevia.protocol.Message2;
import com.weltevia.protocol.MessageException;
import com.weltevia.protocol.MessageType;

/**
 * Asks the game server for the products the player owns; the reply carries only the header.
 */
public class ProductsOwnedMessage extends Message2
{
  public ProductsOwnedMessage()
  {
    super(MessageType.GET_PRODUCTS_OWNED);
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
    return "ProductsOwnedMessage [" + super.toString() + "]";
  }
}

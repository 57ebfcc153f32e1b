/*
 * Carries a coin account request or reply as named fields after the Message2 header: writeTo sends
 * type, amount, reason, note and balance and then an end mark, and readField fills the same fields
 * back one name at a time.
 */
package com.weltevia.core.store;

import com.weltevia.protocol.LineSource;
import com.weltevia.protocol.Message;
import com.weltevia.protocol.Message2;
import com.weltevia.protocol.MessageException;
import com.weltevia.protocol.MessageType;

/**
 * Coin account message. Type 3 carries a credit (positive amount) or debit (negative) with its
 * reason and note; type 1 asks for, or answers with, the balance.
 */
public class EcommerceMessage extends Message2
{
  private int type;
  private int amount;
  private String reason;
  private String note;
  private int balance;

  public EcommerceMessage()
  {
    super(MessageType.ECOMMERCE);
  }

  public EcommerceMessage(int userId, int type)
  {
    super(MessageType.ECOMMERCE, userId);
    this.type = type;
  }

  /**
   * Used for a credit or debit: the note stays null until setDetail runs, and balance stays 0
   * until setBalance.
   */
  public EcommerceMessage(int userId, int type, int amount, String reason)
  {
    this(userId, type);
    this.amount = amount;
    this.reason = reason;
  }

  public int getType() { return type; }
  public int getAmount() { return amount; }
  public String getReason() { return reason; }
  public String getNote() { return note; }
  public void setDetail(String note) { this.note = note; }
  public int getBalance() { return balance; }
  public void setBalance(int balance) { this.balance = balance; }

  @Override
  public void writeTo(Message writer) throws MessageException
  {
    // Header fields go out before these, and writeEnd must come last to close the message.
    super.writeTo(writer);
    writeIntField(writer, "TYPE", type);
    writeIntField(writer, "AMT", amount);
    writeStringField(writer, "RSN", reason);
    writeStringField(writer, "NOTE", note);
    writeIntField(writer, "BAL", balance);
    writeEnd(writer);
  }

  @Override
  public void readField(LineSource source, String name, String value) throws MessageException
  {
    super.readField(source, name, value);
    // Names not listed here are left to the parent call above; non-numeric TYPE, AMT or BAL text
    // throws NumberFormatException, which is not a MessageException.
    if (name.equals("TYPE"))
      type = Integer.parseInt(value);
    else if (name.equals("AMT"))
      amount = Integer.parseInt(value);
    else if (name.equals("RSN"))
      reason = value;
    else if (name.equals("NOTE"))
      note = value;
    else if (name.equals("BAL"))
      balance = Integer.parseInt(value);
  }

  @Override
  public String toString()
  {
    // The note is not included in this text.
    return "EcommerceMessage [type=" + type + ", amount=" + amount + ", reason=" + reason + ", balance=" + balance + super.toString() + "]";
  }
}

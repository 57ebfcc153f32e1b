/*
 * Builds and parses the player identification message: writeTo puts the Message2 header, then
 * identification type, account state, both names and mode, then an end mark; readField fills the
 * same fields back by their short names.
 */
package com.weltevia.core.store;

import com.weltevia.protocol.LineSource;
import com.weltevia.protocol.Message;
import com.weltevia.protocol.Message2;
import com.weltevia.protocol.MessageException;
import com.weltevia.protocol.MessageType;

/**
 * Identifies the player to the game server. Types 1, 2 and 4 may open a session (4 creates an
 * account); 3 updates the account's names.
 */
public class UserIdentificationMessage extends Message2
{
  private int identificationType;
  private int accountState;
  private String firstName;
  private String secondName;
  private int mode;

  public UserIdentificationMessage()
  {
    super(MessageType.USER_IDENTIFICATION);
  }

  public UserIdentificationMessage(int identificationType)
  {
    // this() runs first so the message type is set before the identification type; the other
    // fields start at 0 or null until their setters run.
    this();
    this.identificationType = identificationType;
  }

  public int getIdentificationType() { return identificationType; }
  public int getAccountState() { return accountState; }
  public String getFirstName() { return firstName; }
  public String getSecondName() { return secondName; }
  public void setAccountState(int accountState) { this.accountState = accountState; }
  public void setFirstName(String firstName) { this.firstName = firstName; }
  public void setSecondName(String secondName) { this.secondName = secondName; }
  public void setMode(int mode) { this.mode = mode; }

  @Override
  public void writeTo(Message writer) throws MessageException
  {
    // Header fields go out first and writeEnd closes the message, so any new field belongs between
    // them.
    super.writeTo(writer);
    writeIntField(writer, "IDT", identificationType);
    writeIntField(writer, "ACS", accountState);
    writeStringField(writer, "FNM", firstName);
    writeStringField(writer, "SNM", secondName);
    writeIntField(writer, "MODE", mode);
    writeEnd(writer);
  }

  @Override
  public void readField(LineSource source, String name, String value) throws MessageException
  {
    super.readField(source, name, value);
    // Each name is matched exactly and unknown names are left to the parent call; non-numeric IDT,
    // ACS or MODE text throws NumberFormatException.
    if (name.equals("IDT"))
      identificationType = Integer.parseInt(value);
    else if (name.equals("ACS"))
      accountState = Integer.parseInt(value);
    else if (name.equals("FNM"))
      firstName = value;
    else if (name.equals("SNM"))
      secondName = value;
    else if (name.equals("MODE"))
      mode = Integer.parseInt(value);
  }

  @Override
  public String toString()
  {
    // Only the type and first name are shown, followed by the parent's text.
    return "UserIdentificationMessage [type=" + identificationType + ", firstName=" + firstName + super.toString() + "]";
  }
}

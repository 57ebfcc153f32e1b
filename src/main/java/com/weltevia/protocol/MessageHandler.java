package com.weltevia.protocol;

/**
 * Receives the messages of the game server connection, and hears when it is opened
 * (onConnected) and closed (onDisconnected).
 */
public interface MessageHandler
{
  void onTransaction(Message2 msg);
  void onDisconnected();
  void onConnected();
}

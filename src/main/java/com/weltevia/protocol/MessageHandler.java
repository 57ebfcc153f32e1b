package com.weltevia.protocol;

/**
 * Receives the messages of the game server connection, and hears when it is opened (onResume) and
 * closed (onPause).
 */
public interface MessageHandler
{
  void onTransaction(Message2 msg);
  void onPause();
  void onResume();
}

/*
 * Receives string or int values, each paired with the Token it belongs to.
 */
package com.weltevia.callback;

public interface ValueListener
{
  void notifyString(Token tok, String value);
  void notifyInt   (Token tok,    int value);
}

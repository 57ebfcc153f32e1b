/*
 * Receives decoded messages and notifications of connection and disconnection.
 */
package com.weltevia.base.message;

public interface MessageListener {
	public void onMessage(Message message);
	public void onConnected();
	public void onDisconnected();
}

package com.weltevia.connection;

import com.weltevia.protocol.Message2;

public interface ConnectionListener
{
	/**
	 * Called when a new message is received from the server
	 */
	public void onMessage(ServerConnection connection, Message2 m);
	
	/**
	 * Called if the connection was closed 
	 */
	public void onDisconnected();
	
	/**
	 * Called when a new connection is established
	 */
	public void onConnected();
	
	/**
	 * Called when an identification request message is received
	 */
	public void onRequestMessage(ServerConnection connection, Message2 identificationRequest);
}

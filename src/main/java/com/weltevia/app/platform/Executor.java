/*
 * Runs a Runnable; EventDispatcher passes its listener loops to it.
 */
package com.weltevia.app.platform;

public interface Executor {

	void execute(Runnable runnable);
	
}

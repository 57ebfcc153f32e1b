/*
 * Receives the new session state when AbstractPlatformAdapter.isSessionActive flips it.
 */
package com.weltevia.app.platform;

public interface StateListener {
	void onStateChanged(boolean newState);
}

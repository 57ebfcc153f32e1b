package com.weltevia.app.platform;

/**
 * Returned by the PlatformAdapter scheduling methods. cancelTask takes no arguments.
 */
public interface VoidAction {
	void cancelTask();
}

package com.weltevia.app.platform;

/**
 * Returned by the PlatformAdapter scheduling methods. perform takes no arguments.
 */
public interface VoidAction {
	void perform();
}

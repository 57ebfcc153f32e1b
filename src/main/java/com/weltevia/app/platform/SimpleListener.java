/*
 * Callback with no arguments, invoked through onSignal.
 */
package com.weltevia.app.platform;

public interface SimpleListener {
	void onSignal();
}

package com.weltevia.app.platform;

/**
 * Returned by PlatformAdapter.getPackListener. It receives pack data and text messages.
 */
public interface PackListener {
	void onPackReady(String name, String s, String section, String[] fields, String[] values, boolean requiresNewAppVersion);
    void onMessage(String message);
}

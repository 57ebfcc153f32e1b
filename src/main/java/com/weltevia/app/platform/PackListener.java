package com.weltevia.app.platform;

/**
 * Returned by PlatformAdapter.getAnalytics. It receives analytics events and screen views.
 */
public interface PackListener {
	void sendEvent(String category, String action, String label, String[] dimensions, String[] metrics, boolean global);
    void sendScreenView(String screenName);
}

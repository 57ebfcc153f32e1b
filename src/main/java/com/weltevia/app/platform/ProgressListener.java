package com.weltevia.app.platform;

/**
 * Registered per type through PlatformAdapter.requestPermission.
 */
public interface ProgressListener {
	void onPermissionResult(int code, boolean granted);
}

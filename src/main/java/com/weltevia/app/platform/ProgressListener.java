package com.weltevia.app.platform;

/**
 * Registered per type through PlatformAdapter.addProgressListener.
 */
public interface ProgressListener {
	void onProgress(int type, boolean start);
}

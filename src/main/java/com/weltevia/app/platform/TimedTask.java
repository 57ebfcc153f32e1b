/*
 * Work given to PlatformAdapter.scheduleTask and scheduleRepeating with a millisecond value.
 */
package com.weltevia.app.platform;

public interface TimedTask {
	void doTimedTask();
}

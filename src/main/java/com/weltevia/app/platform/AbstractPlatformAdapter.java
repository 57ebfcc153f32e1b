package com.weltevia.app.platform;

import java.util.ArrayList;

/**
 * isNetworkAvailable always returns false here, so the session only becomes active when a subclass
 * overrides it.
 */
public abstract class AbstractPlatformAdapter implements PlatformAdapter {
	private ArrayList<StateListener> listeners = new ArrayList<StateListener>();
	private long lastActiveTime;
	private boolean active;

	public boolean isNetworkAvailable() {
		return false;
	}

	@Override
	public void addStateListener(StateListener listener) {
		listeners.add(listener);
	}


	/**
	 * Listeners are notified only on a transition, not on every call.
	 */
	@Override
	public boolean isSessionActive() {
		long timeMillis = uptimeMillis();
		if (active) {
			if (isNetworkAvailable()) {
				lastActiveTime = timeMillis;
				return true;
			}
			// Stay active for a grace period after the last activity
			if (timeMillis - lastActiveTime < 150000L) {
				return true;
			}
			active = false;
			for (StateListener listener : listeners) {
				listener.onStateChanged(false);
			}
			return false;
		}
		if (isNetworkAvailable()) {
			lastActiveTime = timeMillis;
			active = true;
			for (StateListener listener : listeners) {
				listener.onStateChanged(true);
			}
			return true;
		}
		return false;
	}
}

// Stand-in for the Google Analytics SDK's tracker: each hit goes to the log, under the tracking id
// and the current screen name.
package com.google.android.gms.analytics;

import java.util.Map;

public class Tracker {
	private String trackingId;
	private String screenName;

	Tracker(String trackingId) {
		this.trackingId = trackingId;
	}

	public void enableAutoActivityTracking(boolean enabled) {
	}

	public void enableAdvertisingIdCollection(boolean enabled) {
	}

	public void setScreenName(String screenName) {
		this.screenName = screenName;
	}

	public void send(Map<String, String> hit) {
		System.out.println("Analytics " + trackingId + " [" + screenName + "]: " + hit);
	}
}

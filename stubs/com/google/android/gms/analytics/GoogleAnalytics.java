// Stand-in for the Google Analytics SDK: its trackers write each hit to the log instead of sending
// it.
package com.google.android.gms.analytics;

import android.app.Application;
import android.content.Context;

public class GoogleAnalytics {
	private static GoogleAnalytics instance;

	public static synchronized GoogleAnalytics getInstance(Context context) {
		if (instance == null)
			instance = new GoogleAnalytics();
		return instance;
	}

	public void setLocalDispatchPeriod(int seconds) {
	}

	public void enableAutoActivityReports(Application application) {
	}

	public Tracker newTracker(String trackingId) {
		return new Tracker(trackingId);
	}
}

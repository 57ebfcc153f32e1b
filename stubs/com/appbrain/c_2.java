// Stand-in for the AppBrain SDK's entry class (obfuscated names as the app calls them). No ad
// service is reached, so no interstitial is ever shown.
package com.appbrain;

import android.app.Activity;

public class c_2 {
	private static final c_2 ads = new c_2();

	/** Initialises the SDK. */
	public static void a(Activity activity) {
	}

	/** The ad service. */
	public static c_2 a() {
		return ads;
	}

	/** Shows an interstitial. */
	public void b(Activity activity, a_2 options) {
	}
}

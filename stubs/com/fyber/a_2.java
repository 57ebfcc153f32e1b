// Stand-in for the Fyber SDK's start-up builder (obfuscated names as the app calls them). No ad
// service is reached.
package com.fyber;

import android.app.Activity;

public class a_2 {
	/** Starts the set-up for an app id. */
	public static a_2 a(String appId, Activity activity) {
		return new a_2();
	}

	/** Sets the spot id. */
	public a_2 b(String spotId) {
		return this;
	}

	/** Starts the SDK. */
	public void b() {
	}
}

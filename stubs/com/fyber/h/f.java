// Stand-in for the Fyber SDK's rewarded video requester. No ad service is reached: every request
// reports that no ad is available.
package com.fyber.h;

import android.app.Activity;

import com.fyber.ads.b_2;

public class f {
	private c callback;

	private f(c callback) {
		this.callback = callback;
	}

	public static f a(c callback) {
		return new f(callback);
	}

	/** Sends the request. */
	public void a(Activity activity) {
		callback.onAdNotAvailable(new b_2());
	}
}

// Stand-in for the AdinCube ad SDK's entry class (its obfuscated names as the app calls them).
// No ad service is reached: every banner, interstitial and rewarded video load reports no fill,
// so nothing is ever shown.
package com.adincube.sdk;

import android.app.Activity;

public class a_2 {
	static final String NO_FILL = "No fill";

	/** Initialises the SDK with the app key. */
	public static void a(String appKey) {
	}

	/** Banners. */
	public static class a {
		public enum a_3 {
			BANNER_AUTO
		}

		public static e_2 a(Activity activity, a_3 size) {
			return new e_2(activity);
		}

		public static void a(e_2 banner, b_2 listener) {
			banner.listener = listener;
		}

		/** Loads the banner. */
		public static void a(e_2 banner) {
			if (banner.listener != null)
				banner.listener.a(banner, NO_FILL);
		}
	}

	/** Interstitials. */
	public static class b {
		private static c_2 listener;

		public static void a(c_2 l) {
			listener = l;
		}

		/** Caches an interstitial. */
		public static void a(Activity activity) {
			if (listener != null)
				listener.onError(NO_FILL);
		}

		/** Shows the cached interstitial; none is ever cached. */
		public static void b(Activity activity) {
		}
	}

	/** Rewarded videos. */
	public static class c {
		private static d_2 listener;

		public static void a(d_2 l) {
			listener = l;
		}

		/** Fetches a video. */
		public static void a(Activity activity) {
			if (listener != null)
				listener.onError(NO_FILL);
		}

		/** Shows the fetched video; none is ever fetched. */
		public static void b(Activity activity) {
		}
	}
}

// Stand-in for the AdinCube ad SDK's entry class (its obfuscated names as the app calls them).
// No ad service is reached: every banner and interstitial load reports no fill, so none is ever
// shown; a rewarded video is always fetched, and showing it reports the completed view.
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
		private static boolean fetched;

		public static void a(d_2 l) {
			listener = l;
		}

		/** Fetches a video. */
		public static void a(Activity activity) {
			fetched = true;
			if (listener != null)
				listener.onAdFetched();
		}

		/** Shows the fetched video, which the player watches to the end. */
		public static void b(Activity activity) {
			if (listener == null)
				return;
			if (fetched)
				listener.onAdCompleted();
			else
				listener.onError(NO_FILL);
			fetched = false;
		}
	}
}

/*
 * Serves as an Admob mediation custom-event banner that fetches its advert from Amazon's ad SDK.
 * setListener must run before any request, since requestBannerAd reads the static game listener
 * and main panel it stores. Each request either builds and loads an Amazon AdLayout or, when the
 * last build was under 30 seconds ago in the same orientation, schedules a timed task that reports
 * failure code 3 instead. The throttle fields are static, so they are shared by every instance.
 * The inner listener relays Amazon events to the mediation listener and load heights to the game
 * listener.
 */
package com.weltevia.banneradverts;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdLayout;
import com.amazon.device.ads.AdListener;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.AdSize;
import com.amazon.device.ads.AdTargetingOptions;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.weltevia.androidgraphics.impl.MainPanel;
import com.weltevia.base.advert.AdPanelSpec;
import com.weltevia.base.core.AdLifecycle;
import com.weltevia.base.core.GameHost;
import com.weltevia.base.core.ScreenInfo;
import com.weltevia.base.games.GameRegistry;
import com.weltevia.base.platform.activity.ActivityHolder;

/**
 * This class implements a {@link CustomEventBanner} for Admob mediation that requests
 * a banner from Amazon
 */
public class AmazonBannerAdView implements CustomEventBanner, AdLifecycle {

	/**
	 * Static so that each instance created by mediation reads the listener and panel set once by
	 * setListener.
	 */
	private static AdPanelSpec welteviaAdListener;

	private static MainPanel mainPanel;

	private static boolean wasPortraitOnLastCreate;

	private static long timeOfLastBannerCreate;

	/**
	 * The Amazon ad view
	 */
	private AdLayout adView;
	
	/**
	 * The mediation listener notified of the banner's events
	 */
	private CustomEventBannerListener customListener;

	/**
	 * Called to set the banner ad listener to receive notifications of the adverts
	 * @param welteviaAdListener
	 */
	public static void setListener(AdPanelSpec welteviaAdListener, MainPanel mainPanel) {
		// Amazon testing and logging are switched on only while the registry flag is set.
		if (GameRegistry.initialized) {
			AdRegistration.enableTesting(true);
			AdRegistration.enableLogging(true);
		}

		AmazonBannerAdView.welteviaAdListener = welteviaAdListener;
		AmazonBannerAdView.mainPanel = mainPanel;
	}
	
	@Override
	public void requestBannerAd(Context context,
			CustomEventBannerListener customEventBannerListener,
			String s, com.google.android.gms.ads.AdSize adSize,
			MediationAdRequest mediationAdRequest, Bundle customEventExtra) {

		customListener = customEventBannerListener;
		
		System.out.printf("Admob mediation: Requesting an Amazon banner of size: %dx%d: %s for object %s\n", adSize.getWidthInPixels(context), adSize.getHeightInPixels(context), adSize.toString(), this.toString());
		
		long currentTime = System.currentTimeMillis();
		// Zeroing the timestamp after an orientation flip lets the next check pass at once, so a
		// rotated layout gets a fresh banner.
		if (wasPortraitOnLastCreate != mainPanel.inPortrait()) {
			timeOfLastBannerCreate = 0;
		}
		if (currentTime - timeOfLastBannerCreate < 30000) {
			System.out.println("Admob mediation: Rejecting Amazon banner request, last request was less than 30 seconds ago");
			// Rejected requests finish later through doTimedTask, which reports a failure so
			// mediation can move on.
			GameHost.instance.scheduleTask(this, 10, true);
		}
		else {
		
			ScreenInfo screenInfo = GameHost.instance.getScreenInfo();
			// Portrait screens, or size classes below 1024, get the non-scaling auto size; only
			// landscape screens of size class 1024 or more use SIZE_AUTO.
			if (mainPanel.inPortrait() || screenInfo.sizeClass < 1024) {
				adView = new AdLayout((Activity)ActivityHolder.instance.getActivity(), AdSize.SIZE_AUTO_NO_SCALE);
			}
			else {
				adView = new AdLayout((Activity)ActivityHolder.instance.getActivity(), AdSize.SIZE_AUTO);
			}
			// The timestamp is set only when a view is actually built, so rejected requests do not
			// extend the wait.
			timeOfLastBannerCreate = currentTime;
			wasPortraitOnLastCreate = mainPanel.inPortrait();
	
			adView.setListener(new AmazonBannerAdListener(welteviaAdListener));
	
			// Briefly add the view to the main layout and remove it again before loading
			mainPanel.addToMainLayout(999, adView, 0, -1, adSize.getHeightInPixels(context));
	
			mainPanel.removeFromMainLayout(adView);
	
			AdTargetingOptions options = new AdTargetingOptions();
			adView.loadAd(options);
		}
	}

	/**
	 * Amazon listener, when it receives amazon notifications it informs the mediation listener
	 * and the welteviaAdListener
	 *
	 */
	private class AmazonBannerAdListener implements AdListener {

		/**
		 * The listener which can be found in a game
		 */
		private AdPanelSpec welteviaAdListener;

		/**
		 * ctor
		 * @param adListener
		 */
		AmazonBannerAdListener(AdPanelSpec adListener) {

			this.welteviaAdListener = adListener;
		}
		
		@Override
		public void onAdExpanded(Ad ad) {
			System.out.println("Admob mediation: Amazon banner expanded");
			customListener.onAdClicked();
			customListener.onAdOpened();
		}

		@Override
		public void onAdLoaded(Ad ad, AdProperties adProperties) {
			System.out.printf("Admob mediation: Amazon banner Received: Size is  %d x %d\n", adView.getWidth(), adView.getHeight());
			customListener.onAdLoaded(adView);
			// The game listener is given the view's current height, as in the Admob adapter.
			welteviaAdListener.update(null, adView.getHeight());
		}

		@Override
		public void onAdFailedToLoad(Ad ad, AdError error) {
			System.out.println("Admob mediation: Amazon banner failed to load with error: " + error.getMessage());
			// Amazon error codes become the integer codes passed to the mediation listener:
			// request error 1, network error 2, timeout or no fill 3, anything else 0.
			switch (error.getCode()) {
			case REQUEST_ERROR:
				customListener.onAdFailedToLoad(1);
				break;
			case NETWORK_ERROR:
				customListener.onAdFailedToLoad(2);
				break;
			case NETWORK_TIMEOUT:
			case NO_FILL:
				customListener.onAdFailedToLoad(3);
				break;
			default:
				customListener.onAdFailedToLoad(0);
				break;
			}
		}

		@Override
		public void onAdDismissed(Ad ad) {
			System.out.println("Admob mediation: Amazon banner dismissed");
		}

		@Override
		public void onAdCollapsed(Ad ad) {
			System.out.println("Admob mediation: Amazon banner collasped");
		}

	}	// AmazonBannerAdListener


	@Override
	public void onDestroy() {

		// adView stays null if every request on this instance was throttled, hence the check.
		if (adView != null) {
			System.out.println("Admob mediation: Destroying the Amazon banner AdView for object " + this);
			adView.destroy();
		}
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void doTimedTask() {
		// Called by the scheduled task after a throttled request; 3 is the same code used for
		// timeouts and no fill.
		customListener.onAdFailedToLoad(3);
	}

}

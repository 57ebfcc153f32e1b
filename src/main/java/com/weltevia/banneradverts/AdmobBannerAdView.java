package com.weltevia.banneradverts;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventBanner;
import com.google.android.gms.ads.mediation.customevent.CustomEventBannerListener;
import com.weltevia.androidgraphics.impl.MainPanel;
import com.weltevia.base.advert.AdPanelSpec;
import com.weltevia.base.core.AdLifecycle;
import com.weltevia.base.core.GameHost;
import com.weltevia.base.games.GameRegistry;
import com.weltevia.base.platform.activity.ActivityHolder;

/**
 * This class implements a {@link CustomEventBanner} for Admob mediation, it requests a banner
 * from either the Admob only ad unit or the mediation ad unit
 */
public class AdmobBannerAdView implements CustomEventBanner, AdLifecycle {

	/**
	 * The AdId used for mediation banner requests
	 */
	private static String admobMediationAdUnitId;
	
	/**
	 * The AdId used for the Admob only banner advert unit
	 */
	private static String admobOnlyAdUnitId;

	/**
	 * These statics are filled by setListener, which BannerAdPanel calls before it creates its
	 * AdView. requestBannerAd dereferences mainPanel, so this must happen first.
	 */
	private static AdPanelSpec welteviaAdListener;

	private static MainPanel mainPanel;

	/**
	 * Shared by every instance, so the 30 second limit covers all admob-only requests, not one
	 * view.
	 */
	private static boolean wasPortraitOnLastCreate;

	private static long timeOfLastBannerCreate;

	/**
	 * The admob ad view
	 */
	private AdView adView;
	
	/**
	 * The mediation listener notified of the banner's events
	 */
	private CustomEventBannerListener customListener;

	/**
	 * True unless the server parameter is exactly "M". It picks the ad unit and decides whether
	 * the 30 second limit applies.
	 */
	private boolean isAdmobOnlyRequest;

	private String type;

	/**
	 * Called to set the banner ad listener to receive notifications of the adverts
	 * @param welteviaAdListener
	 * @param mainPanel The mainPanel of the game this adview is part of
	 * @param admobMediationAdUnitId
	 * @param admobOnlyAdUnitId
	 */
	public static void setListener(AdPanelSpec welteviaAdListener, MainPanel mainPanel, String admobMediationAdUnitId, String admobOnlyAdUnitId) {
		AdmobBannerAdView.welteviaAdListener = welteviaAdListener;
		AdmobBannerAdView.mainPanel = mainPanel;
		AdmobBannerAdView.admobMediationAdUnitId = admobMediationAdUnitId;
		AdmobBannerAdView.admobOnlyAdUnitId = admobOnlyAdUnitId;
	}
	
	@Override
	public void requestBannerAd(Context context,
			CustomEventBannerListener customListener, String serverParameter,
			AdSize adSize, MediationAdRequest mediationAdRequest,
			Bundle customEventExtra) {

		this.customListener = customListener;
		
		// The serverParamater is what is entered into the UI for the AdMob mediation configuration.
		// Specifying "M" in this example requests a Mediation request of the Banner type,
		// any other value (Or no value) just requests an Admob ad
		this.isAdmobOnlyRequest = (serverParameter == null || !serverParameter.equals("M"));
		this.type = (isAdmobOnlyRequest ? "AO" : "AM");
	
		System.out.printf("Admob mediation: Requesting an %s banner of size: %dx%d: %s for object %s\n", type, adSize.getWidthInPixels(context), adSize.getHeightInPixels(context), adSize.toString(), this.toString());
		long currentTime = System.currentTimeMillis();
		// An orientation change since the last create clears the limit, so a banner for the new
		// orientation can load at once.
		if (isAdmobOnlyRequest && wasPortraitOnLastCreate != mainPanel.inPortrait()) {
			timeOfLastBannerCreate = 0;
		}
		// Only admob-only requests are limited. Example: last create at 100000 ms and a request at
		// 120000 ms gives 20000, which is under 30000, so the request is rejected.
		if (isAdmobOnlyRequest && (currentTime - timeOfLastBannerCreate) < 30000) {
			System.out.printf("Admob mediation: Rejecting %s banner request, last request was less than 30 seconds ago\n", type);
			// The rejection is not reported here. doTimedTask reports it after a short delay.
			GameHost.instance.scheduleTask(this, 10, true);
		}
		else {

			adView = new AdView((Activity)ActivityHolder.instance.getActivity());
	
			if (isAdmobOnlyRequest) {
				// Only admob-only creates record the time and orientation. The stamp is set before
				// loading, so a failed load still starts a new 30 second window.
				timeOfLastBannerCreate = currentTime;
				wasPortraitOnLastCreate = mainPanel.inPortrait();
				adView.setAdUnitId(AdmobBannerAdView.admobOnlyAdUnitId);
			}
			else {
				adView.setAdUnitId(AdmobBannerAdView.admobMediationAdUnitId);
			}
			adView.setAdSize(adSize);
	
			adView.setAdListener(new AdmobBannerAdListener(welteviaAdListener));
	
			// Test devices are only registered when the registry flag is set
			AdRequest adRequest;
			if (GameRegistry.initialized) {
				adRequest = new AdRequest.Builder()
					.addTestDevice("526520BA42E7A402F19AE51B98BEFA50")
					.addTestDevice("71FEF2CED15E2EF38233D71CD2F8E2F8")
					.addTestDevice("6835BC6130B401E83B12C8AC966F748B")
					.addTestDevice("A068BAABCB26EA9EFE59A2B60596B5D2")
					.build();
			}
			else {
				adRequest = new AdRequest.Builder().build();
			}
			adView.loadAd(adRequest);
		}
	}

	/**
	 * Admob adListener, when it receives admob notifications it informs the mediation listener
	 * and the welteviaAdListener
	 *
	 */
	private class AdmobBannerAdListener extends com.google.android.gms.ads.AdListener {

		/**
		 * The listener which can be found in a game
		 */
		private AdPanelSpec welteviaAdListener;

		/**
		 * ctor
		 * @param adListener
		 */
		AdmobBannerAdListener(AdPanelSpec adListener) {

			this.welteviaAdListener = adListener;
		}
		
		@Override
		public void onAdClosed() {
			System.out.printf("Admob mediation: %s banner dismissed\n", type);
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			System.out.printf("Admob mediation: %s banner failed to load with error: %d\n", type, errorCode);
			// The mediation listener must hear of every failure so mediation can move on.
			customListener.onAdFailedToLoad(errorCode);
		}

		@Override
		public void onAdLoaded() {
			System.out.printf("Admob mediation: %s banner: Size is %d x %d\n", type, adView.getWidth(), adView.getHeight());
			// The mediation listener receives the view before the game listener gets its height.
			customListener.onAdLoaded(adView);
			welteviaAdListener.update(null, adView.getHeight());
		}

	}	// AdmobBannerAdListener


	@Override
	public void onDestroy() {

		// adView stays null if every request on this object was rejected.
		if (adView != null) {
			System.out.printf("Admob mediation: Destroying the %s banner AdView for object %s\n", type, this);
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
		// A rejected request is reported as error 3, the same code Amazon no-fill is mapped to.
		customListener.onAdFailedToLoad(3);
	}
}

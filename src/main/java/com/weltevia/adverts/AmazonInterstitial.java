/*
 * Bridges an Amazon InterstitialAd into AdMob mediation through static state. initialise creates
 * the single ad and starts loading it, and it must run before requestInterstitialAd or
 * showInterstitial, which use that ad directly. A request reports success only if an ad is already
 * ready, and the last listener passed in is kept for open and close callbacks. AmazonListener
 * retries a failed load after five minutes and loads a fresh ad after each dismissal.
 */
package com.weltevia.adverts;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.amazon.device.ads.Ad;
import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdProperties;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DefaultAdListener;
import com.amazon.device.ads.InterstitialAd;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitial;
import com.google.android.gms.ads.mediation.customevent.CustomEventInterstitialListener;
import com.weltevia.base.core.GameHost;
import com.weltevia.base.core.ScheduledTask;
import com.weltevia.base.core.TimedTask;
import com.weltevia.base.games.GameRegistry;

public class AmazonInterstitial implements CustomEventInterstitial {
	static CustomEventInterstitialListener listener;
	static InterstitialAd amzInterstitialAd;
	static ScheduledTask reloadTask;
	
	public static void initialise(Activity activity) {
		if (GameRegistry.initialized)
			AdRegistration.enableTesting(true);
		amzInterstitialAd = new InterstitialAd( activity );
		amzInterstitialAd.setListener(new AmazonListener());
		amzInterstitialAd.loadAd();
	}

	@Override
	public void onDestroy() {
	}

	@Override
	public void onPause() {
	}

	@Override
	public void onResume() {
	}

	@Override
	public void requestInterstitialAd(Context context,
			CustomEventInterstitialListener listener, String serverParameter,
			MediationAdRequest mediationAdRequest, Bundle customEventExtras) {
		// Kept statically so showInterstitial and AmazonListener report to the most recent caller.
		AmazonInterstitial.listener = listener;
		System.out.println("Admob mediation: requesting an Amazon interstitial");
		// No load is started here, so a failure is reported whenever no ad is ready yet.
		if (amzInterstitialAd.isReady()) {
			System.out.println("Admob mediation: an Amazon interstitial is available");
			listener.onAdLoaded();
		}
		else {
			System.out.println("Admob mediation: currently no Amazon interstitial available");
			listener.onAdFailedToLoad(3);
		}
	}

	@Override
	public void showInterstitial() {
		System.out.println("Admob mediation: wants to show an Amazon interstitial");
		// A second show while one is on screen does nothing and sends no callbacks.
		if (InterstitialAd.isAdShowing()) {
			System.out.println("Admob mediation: but Amazon interstitial already showing");
			return;
		}
		if (amzInterstitialAd.isReady()) {
			amzInterstitialAd.showAd();
			if (listener != null) {
				listener.onAdOpened();
			}
		}
		else {
			System.out.println("Admob mediation: but Amazon interstitial not available to show");
			// With nothing ready, a load is started and the listener still gets opened then
			// closed, so the caller sees the show end at once.
			amzInterstitialAd.loadAd();
			if (listener != null) {
				listener.onAdOpened();
				listener.onAdClosed();
			}
		}
	}

	public static class AmazonListener extends DefaultAdListener {
		class AmazonReload implements TimedTask {
			@Override
			public void doTimedTask() {
				// Skips loading if an ad has already arrived or a load is under way, then clears
				// reloadTask so a later failure can schedule again.
				if (!amzInterstitialAd.isReady() && !amzInterstitialAd.isLoading()) {
					System.out.println("Admob mediation: Requesting another Amazon interstitial from the reload request");
					amzInterstitialAd.loadAd();
				}
				reloadTask = null;
			}
		}
		@Override
		public void onAdLoaded(Ad ad, AdProperties adProperties)
		{
			System.out.println("Admob mediation: informing that Amazon interstitial ad is loaded");
		}

		/**
		 * This event is called once an ad loading has failed.
		 */
		@Override
		public void onAdFailedToLoad(Ad ad, AdError error){
			// At most one reload is pending; while one is scheduled, further failures are only
			// logged.
			if (reloadTask != null) {
				System.out.println("Admob mediation: Amazon interstitial ad failed to load with error: " + error.getMessage() + ", and a reload request is still active, so doing nothing");
			}
			else {
				System.out.println("Admob mediation: informing that Amazon interstitial ad failed to load with error: " + error.getMessage() + ", trying again in 5 mins");
				// 5*60*1000 = 300000 ms, which is five minutes.
				reloadTask = GameHost.instance.schedule(new AmazonReload(), 5*60*1000, true);
			}
		};

		@Override
		public void onAdDismissed(Ad ad) {
			System.out.println("Admob mediation: Amazon interstitial dismissed");
			if (listener != null) {
				listener.onAdClosed();
			}
			// The pending retry is dropped because a new load starts just below.
			if (reloadTask != null) {
				System.out.println("Admob mediation: Amazon interstitial reload being cancelled");
				reloadTask.cancel();
				reloadTask = null;
			}
			amzInterstitialAd.loadAd();
		}
	}

}

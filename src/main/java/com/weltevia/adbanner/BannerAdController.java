/*
 * Adapts AdinCubeBanner to AdProvider: the SDK gets entry 9 of adIds, each createAd builds a new
 * banner, resume and pause map to show and hide, and the ad state is the banner height in pixels.
 */
package com.weltevia.adbanner;

import android.app.Activity;

import com.adincube.sdk.a_2;
import com.weltevia.androidutil.monetization.AdProvider;
import com.weltevia.callback.Screen;
import com.weltevia.callback.ValueListener;

public class BannerAdController implements AdProvider {
	Activity activity;
	String[] adIds;
	
	public BannerAdController(Activity activity, String[] adIds) {
		this.activity = activity;
		this.adIds = adIds;
	}
	
	@Override
	public void initAds() {
		// adIds must hold at least ten entries.
		a_2.a(adIds[9]);
	}
	
	@Override
	public Screen createAd(ValueListener valueListener) {
		return new AdinCubeBanner(activity, adIds, valueListener);
	}
	
	@Override
	public int getAdState() {
		return AdinCubeBanner.getBannerHeight();
	}
	
	@Override
	public void resumeAd(Screen ad) {
		// show() builds a new banner for the current orientation instead of unhiding the old one.
		ad.show();
	}
	
	@Override
	public void pauseAd(Screen ad) {
		ad.hide();
	}
}

/*
 * Declares the callbacks that AdsController forwards its lifecycle, interstitial, rewarded,
 * offerwall and activity-result calls to.
 */
package com.weltevia.androidutil.monetization;

import android.content.Intent;

import com.weltevia.app.platform.Task;
import com.weltevia.game.screen.Screen;

public interface AdCallbacks 
{
	/**
	 * The result is returned by AdsController.handleActivityResult.
	 */
	public boolean handleIntent(int requestCode, int resultCode, Intent data);
	public void setUserId(String id);
	public boolean lastInterstitialFailed();
	public void initInterstitialAds();
	public void onStart();
	public void onStop();
	public void onPause();
	public void doPromptForAppWall();
	public boolean showOfferwall(Screen from, String scene);
	public void cacheInterstitialAds(boolean isFull);
	public void showInterstitialAd(boolean force);
	public void showRewardedAd(Task task);
	public void onResume();
}

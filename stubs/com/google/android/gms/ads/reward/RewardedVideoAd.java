// Stand-in for the AdMob SDK's rewarded video ad (b(), a(Context) and b(Context) are its obfuscated
// show, pause and resume, as the app calls them). No ad service is reached: every load succeeds,
// and showing the loaded video reports it watched to the end with its reward of 10 coins.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
	private RewardedVideoAdListener listener;
	private boolean loaded;

	public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
		this.listener = listener;
	}

	public void loadAd(String adUnitId, AdRequest request) {
		loaded = true;
		if (listener != null)
			listener.onRewardedVideoAdLoaded();
	}

	public boolean isLoaded() {
		return loaded;
	}

	/** Shows the loaded video. */
	public void b() {
		if (!loaded || listener == null)
			return;
		loaded = false;
		listener.onRewardedVideoAdOpened();
		listener.onRewardedVideoStarted();
		listener.onRewarded(new RewardItem() {
			@Override
			public String getType() {
				return "coins";
			}

			@Override
			public int getAmount() {
				return 10;
			}
		});
		listener.onRewardedVideoAdClosed();
	}

	/** Pause. */
	public void a(Context context) {
	}

	/** Resume. */
	public void b(Context context) {
	}
}

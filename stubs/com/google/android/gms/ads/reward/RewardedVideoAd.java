// Stand-in for the AdMob SDK's rewarded video ad (b(), a(Context) and b(Context) are its obfuscated
// show, pause and resume, as the app calls them). No ad service is reached: every load reports no
// fill, so no video is ever loaded or shown.
package com.google.android.gms.ads.reward;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class RewardedVideoAd {
	static final int ERROR_CODE_NO_FILL = 3;
	private RewardedVideoAdListener listener;

	public void setRewardedVideoAdListener(RewardedVideoAdListener listener) {
		this.listener = listener;
	}

	public void loadAd(String adUnitId, AdRequest request) {
		if (listener != null)
			listener.onRewardedVideoAdFailedToLoad(ERROR_CODE_NO_FILL);
	}

	public boolean isLoaded() {
		return false;
	}

	/** Shows the loaded video; none is ever loaded. */
	public void b() {
	}

	/** Pause. */
	public void a(Context context) {
	}

	/** Resume. */
	public void b(Context context) {
	}
}

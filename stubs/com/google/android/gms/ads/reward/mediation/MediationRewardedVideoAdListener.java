// Stand-in for the AdMob SDK's listener of a mediation adapter (obfuscated names as the app calls
// them).
package com.google.android.gms.ads.reward.mediation;

import com.google.android.gms.ads.reward.RewardItem;

public interface MediationRewardedVideoAdListener {
	/** Initialised. */
	void a(MediationRewardedVideoAdAdapter adapter);

	/** Loaded. */
	void b(MediationRewardedVideoAdAdapter adapter);

	/** Failed to load. */
	void a(MediationRewardedVideoAdAdapter adapter, int errorCode);

	/** Opened. */
	void d(MediationRewardedVideoAdAdapter adapter);

	void onRewarded(MediationRewardedVideoAdAdapter adapter, RewardItem reward);
}

// Stand-in for the AdMob SDK's rewarded video mediation adapter, which the SDK creates by name.
package com.google.android.gms.ads.reward.mediation;

import android.content.Context;
import android.os.Bundle;

import com.google.android.gms.ads.mediation.MediationAdRequest;

public interface MediationRewardedVideoAdAdapter {
	void initialize(Context context, MediationAdRequest adRequest, String userId,
			MediationRewardedVideoAdListener listener, Bundle serverParameters, Bundle networkExtras);

	void loadAd(MediationAdRequest adRequest, Bundle serverParameters, Bundle networkExtras);

	void showVideo();

	boolean isInitialized();

	void onPause();

	void onResume();

	void onDestroy();
}

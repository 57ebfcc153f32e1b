// Stand-in for the AdinCube SDK's interstitial listener.
package com.adincube.sdk;

public interface c_2 {
	void onAdCached();

	void onAdShown();

	void onAdClicked();

	void onAdHidden();

	void onError(String error);
}

// Stand-in for the AdinCube SDK's rewarded video listener.
package com.adincube.sdk;

public abstract class d_2 {
	public abstract void onAdFetched();

	public abstract void onAdCompleted();

	public abstract void onError(String error);

	public abstract void onAdClicked();
}

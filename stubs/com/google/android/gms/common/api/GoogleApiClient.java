// Stand-in for the Google Play services client that Play Games sign-in goes through. No Play
// services, account or network are reached: connecting always succeeds at once.
package com.google.android.gms.common.api;

public class GoogleApiClient {
	private boolean connected;

	public boolean isConnected() {
		return connected;
	}

	/** Signs in. */
	public void connect() {
		connected = true;
	}

	public void disconnect() {
		connected = false;
	}
}

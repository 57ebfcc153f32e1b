// Stand-in for the Google Play services client that Play Games sign-in goes through. No Play
// services are reached: connecting never succeeds, so the player always stays signed out.
package com.google.android.gms.common.api;

public class GoogleApiClient {
	public boolean isConnected() {
		return false;
	}

	/** Signs in; without Play services the client stays disconnected. */
	public void connect() {
	}

	public void disconnect() {
	}
}

// Stand-in for the Play Games SDK's leaderboards API (a(..) is its obfuscated score submission, as
// the app calls it). No Play services are reached: no score is sent.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

public class Leaderboards {
	public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
		return new Intent();
	}

	/** Submits a score. */
	public void a(GoogleApiClient client, String leaderboardId, long score) {
	}
}

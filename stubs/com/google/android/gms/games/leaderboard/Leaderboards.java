// Stand-in for the Play Games SDK's leaderboards API (a(..) is its obfuscated score submission, as
// the app calls it). No Play services are reached: it keeps the best score submitted to each
// leaderboard, and its screen is an intent of its own.
package com.google.android.gms.games.leaderboard;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;

import java.util.HashMap;

public class Leaderboards {
	public static final String ACTION_SHOW = "com.google.android.gms.games.stand_in.LEADERBOARDS";

	/** Best score submitted, per leaderboard id. */
	public final HashMap<String, Long> scores = new HashMap<String, Long>();

	public Intent getAllLeaderboardsIntent(GoogleApiClient client) {
		return new Intent(ACTION_SHOW);
	}

	/** Submits a score. */
	public void a(GoogleApiClient client, String leaderboardId, long score) {
		Long best = scores.get(leaderboardId);
		if (best == null || score > best)
			scores.put(leaderboardId, score);
		System.out.println("Play Games stand-in: score " + score + " on " + leaderboardId);
	}
}

// Stand-in for the Play Games SDK's achievements API (a(..) are its obfuscated increment and
// unlock, as the app calls them). No Play services are reached: nothing is sent and no
// achievement list ever arrives.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

public class Achievements {
	public interface LoadAchievementsResult {
		AchievementBuffer b();
	}

	public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
		return new PendingResult<LoadAchievementsResult>();
	}

	public Intent getAchievementsIntent(GoogleApiClient client) {
		return new Intent();
	}

	/** Increments an incremental achievement. */
	public void a(GoogleApiClient client, String id, int steps) {
	}

	/** Unlocks an achievement. */
	public void a(GoogleApiClient client, String id) {
	}
}

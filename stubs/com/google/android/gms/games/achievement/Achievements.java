// Stand-in for the Play Games SDK's achievements API (a(..) are its obfuscated increment and
// unlock, as the app calls them). No Play services are reached: it records the achievements that
// the program reports (and prints them), lists the unlocked ones when loaded, and its screen is an intent of its own.
package com.google.android.gms.games.achievement;

import android.content.Intent;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;

import java.util.ArrayList;
import java.util.HashMap;

public class Achievements {
	public static final String ACTION_SHOW = "com.google.android.gms.games.stand_in.ACHIEVEMENTS";

	/** Ids of the achievements unlocked, in the order reported. */
	public final ArrayList<String> unlocked = new ArrayList<String>();
	/** Steps reported per incremental achievement. */
	public final HashMap<String, Integer> steps = new HashMap<String, Integer>();

	public interface LoadAchievementsResult {
		AchievementBuffer b();
	}

	public PendingResult<LoadAchievementsResult> load(GoogleApiClient client, boolean forceReload) {
		final ArrayList<String> ids = new ArrayList<String>(unlocked);
		final AchievementBuffer buffer = new AchievementBuffer() {
			public int b() {
				return ids.size();
			}

			public Achievement get(final int index) {
				return new Achievement() {
					public String b() {
						return ids.get(index);
					}

					public int c() {
						return 0;
					}

					public int k() {
						return 0;
					}

					public int l() {
						return 0;
					}

					public int h() {
						return 0;
					}
				};
			}

			public void c() {
			}
		};
		return new PendingResult<LoadAchievementsResult>(new LoadAchievementsResult() {
			public AchievementBuffer b() {
				return buffer;
			}
		});
	}

	public Intent getAchievementsIntent(GoogleApiClient client) {
		return new Intent(ACTION_SHOW);
	}

	/** Increments an incremental achievement. */
	public void a(GoogleApiClient client, String id, int steps) {
		Integer before = this.steps.get(id);
		this.steps.put(id, (before == null ? 0 : before) + steps);
		System.out.println("Play Games stand-in: achievement " + id + " at " + this.steps.get(id) + " steps");
	}

	/** Unlocks an achievement. */
	public void a(GoogleApiClient client, String id) {
		if (!unlocked.contains(id))
			unlocked.add(id);
		System.out.println("Play Games stand-in: achievement " + id + " unlocked");
	}
}

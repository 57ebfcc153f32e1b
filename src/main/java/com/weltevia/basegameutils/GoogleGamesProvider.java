/*
 * Adapts the game's SocialProvider interface to Google Play Games through a BaseGameActivity,
 * which holds the API client and the sign-in state. Score submissions and achievement unlocks do
 * nothing while signed out. A request to show achievements or leaderboards while signed out
 * instead sets a pending flag and starts sign-in. onSignedIn later consumes that flag and loads
 * the remote achievement state into the local Slot list. On the first sign-in since install, it
 * also pushes every local best score. loadGameIds must run before any score is submitted, and
 * loadAchievements supplies the list that findAchievement searches.
 */
package com.weltevia.basegameutils;

import android.content.Intent;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.games.Games;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.games.achievement.Achievements;
import com.weltevia.androidutil.prefs.PreferenceStore;
import com.weltevia.game.core.Leaderboard;
import com.weltevia.game.core.ScoreEntry;
import com.weltevia.game.core.Slot;
import com.weltevia.game.core.SlotPool;
import com.weltevia.game.core.SocialProvider;
import com.weltevia.app.platform.Platform;
import com.weltevia.game.state.AppSettings;
import com.weltevia.ui.widget.BorderedImage;
import com.weltevia.ui.widget.Widget;

import java.util.ArrayList;

public class GoogleGamesProvider implements SocialProvider {

	private BaseGameActivity activity;
	private String[] primaryLeaderboardIds;
	private String[] secondaryLeaderboardIds;
	/**
	 * Local achievement slots supplied by loadAchievements. While this is null, onSignedIn skips
	 * the remote load.
	 */
	private ArrayList<Slot> achievements;
	/**
	 * Set once a load returns a non-null buffer, after which onSignedIn stops reloading.
	 * loadAchievements reloads whenever signed in, regardless of this flag.
	 */
	private boolean achievementsLoaded;
	/**
	 * requestCodeActivity tags every Games screen launched below.
	 */
	final int requestCodeSignIn = 0x1388;
	final int requestCodeActivity = 0x1389;

	/**
	 * Set when a show request arrives while signed out, and consumed by onSignedIn.
	 */
	private boolean pendingAchievementsShow;
	private boolean pendingLeaderboardsShow;

	public GoogleGamesProvider(BaseGameActivity activity) {
		this.activity = activity;
	}

	/**
	 * Both arrays stay null until this runs. Indexing them in submitScore or submitSecondaryScore
	 * before then throws NullPointerException.
	 */
	public void loadGameIds() {
		primaryLeaderboardIds = GameIds.getAchievementIds();
		secondaryLeaderboardIds = GameIds.getLeaderboardIds();
	}

	@Override
	public String getProviderName() {
		return "Google";
	}

	@Override
	public boolean isSupported() {
		return true;
	}

	@Override
	public boolean isSignedIn() {
		return activity.isSignedIn();
	}

	@Override
	public BorderedImage createSignInButton(Widget parent) {
		BorderedImage button = new BorderedImage(parent, "android/google_sign_in.png");
		button.setBackgroundColor(Platform.adapter.createColor(255, 221, 75, 57));
		return button;
	}

	@Override
	public void signIn() {
		System.out.println("Doing Google Sign In");
		activity.signIn();
	}

	@Override
	public void signOut() {
		System.out.println("Doing Google Sign Out");
		activity.signOut();
	}

	/**
	 * Uses each leaderboard's position as the mode id. For example, if slot 2 has a best score of
	 * 1500 and 12 entries, this calls submitScore(1500, 2) and then submitSecondaryScore with that
	 * slot's average.
	 */
	private void submitAllScores() {
		SlotPool pool = SlotPool.getInstance();
		Leaderboard[] leaderboards = pool.getSlots();

		for (int i = 0; i < leaderboards.length; i++) {
			Leaderboard l = leaderboards[i];

			// Submit the score of the first entry
			ScoreEntry bestEntry = l.getEntry(0);
			// A missing or non-positive best entry skips both submissions for that slot, including
			// the average.
			if (bestEntry != null && bestEntry.score > 0) {
				submitScore(bestEntry.score, i);

				// With at least 10 local entries, also submit the average score
				if (l.getEntryCount() >= 10) {
					submitSecondaryScore(l.getAverageScore(), i);					
				}
			}
		}
	}

	public void onSignedIn() {
		// Retries the remote load on each sign-in until one succeeds, but only after a local list
		// has been given.
		if (!achievementsLoaded) {
			if (achievements != null) {
				Games.Achievements.load(activity.getApiClient(), false).setResultCallback(
						new AchievementsLoadedCallback());
			}
		}

		// First sign-in since install: enable auto login and submit all
		// local scores
		AppSettings settings = AppSettings.getInstance();
		PreferenceStore p = (PreferenceStore) settings.getStore();

		// The key's absence marks the first sign-in. Writing it means submitAllScores runs once
		// for as long as the stored key persists.
		if (!p.hasKey("preferences.googlePlusAutoLogin")) {
			System.out
					.println("First Google+ login since install, setting auto login to true");
			p.putBoolean("preferences.googlePlusAutoLogin", true);

			submitAllScores();
		}

		// When both flags are set, only the achievements screen opens here. The leaderboard flag
		// stays set until a later sign-in or clearPendingActions.
		if (pendingAchievementsShow) {
			pendingAchievementsShow = false;
			showAchievements(null);
		} else if (pendingLeaderboardsShow) {
			pendingLeaderboardsShow = false;
			Intent i = Games.Leaderboards.getAllLeaderboardsIntent(activity.getApiClient());
			activity.startActivityForResult(i, requestCodeActivity);
		}
	}

	/**
	 * After this, a later onSignedIn opens no screen.
	 */
	public void clearPendingActions() {
		pendingAchievementsShow = false;
		pendingLeaderboardsShow = false;
	}

	@Override
	public void showLeaderboards(int currentLeaderboardIndex,
			boolean showAlltime) {
		// Both parameters are ignored, and the all-leaderboards screen opens every time.
		if (activity.isSignedIn()) {
			Intent i = Games.Leaderboards.getAllLeaderboardsIntent(activity.getApiClient());
			activity.startActivityForResult(i, requestCodeActivity);
		} else {
			pendingLeaderboardsShow = true;
			signIn();
		}
	}

	@Override
	public void submitScore(int value, int modeId) {
		// The value is multiplied by 1000 before sending, so 42 becomes 42000. Values above
		// 2,147,483 overflow int and wrap. modeId must be 0 to 9 to fit the ten-entry arrays, or
		// indexing throws.
		if (activity.isSignedIn()) {
			Games.Leaderboards.a(activity.getApiClient(), primaryLeaderboardIds[modeId],
					value * 1000);
		}
	}

	@Override
	public void submitSecondaryScore(int value, int modeId) {
		// Uses the same scaling and index range as submitScore, but reads the secondary array.
		if (activity.isSignedIn()) {
			Games.Leaderboards.a(activity.getApiClient(), secondaryLeaderboardIds[modeId],
					value * 1000);
		}
	}

	@Override
	public void showAchievements(String id) {
		if (!activity.isSignedIn()) {
			pendingAchievementsShow = true;
			signIn();
		} else {
			Intent i = Games.Achievements.getAchievementsIntent(activity.getApiClient());
			activity.startActivityForResult(i, requestCodeActivity);
		}
	}

	@Override
	public void unlockAchievement(String id, int count) {
		if (activity.isSignedIn()) {
			// Two lookups must both succeed: the local slot by title, then its Google id through
			// AchievementIdMap. If either fails, the only effect is a log line.
			Slot awardedAchievement = findAchievement(id);
			if (awardedAchievement == null) {
				System.out.println("Cannot find achievement with Id: " + id);
			} else {
				String googleIdentifier = AchievementIdMap.getGoogleId(id);
				if (googleIdentifier == null) {
					System.out
							.println("Cannot find Google Id for achievement with Id: "
									+ id);
				} else {
					// enabled is the flag the remote load sets, so this branch follows the most
					// recently loaded remote state.
					if (awardedAchievement.enabled) {
						Games.Achievements.a(activity.getApiClient(),
								googleIdentifier, 1);
					} else {
						Games.Achievements.a(activity.getApiClient(),
								googleIdentifier);
					}
				}
			}
		}
	}

	@Override
	public void loadAchievements(ArrayList<Slot> achievementList) {
		// The list is stored even while signed out, so onSignedIn can load into it later.
		this.achievements = achievementList;

		if (activity.isSignedIn()) {
			Games.Achievements.load(activity.getApiClient(), false).setResultCallback(
					new AchievementsLoadedCallback());
		}
	}

	/**
	 * Compares id with each slot's title and returns the first match. A null id, or no match,
	 * gives null.
	 */
	private Slot findAchievement(String id) {
		if (id == null) {
			return null;
		} else {
			for (Slot achievement : this.achievements) {
				if (achievement.title.equals(id)) {
					return achievement;
				}
			}

			return null;
		}
	}

	/**
	 * Copies remote state onto matching local slots. Remote achievements with no local id map to
	 * null and are skipped through findAchievement.
	 */
	private class AchievementsLoadedCallback implements
			ResultCallback<Achievements.LoadAchievementsResult> {

		@Override
		public void onResult(Achievements.LoadAchievementsResult result) {
			AchievementBuffer achievementBuffer = result
					.b();

			// A null buffer leaves achievementsLoaded false, so the next onSignedIn tries again.
			if (achievementBuffer != null) {
				achievementsLoaded = true;
				for (int i = 0; i < achievementBuffer
						.b(); i++) {
					Achievement achievement = achievementBuffer.get(i);
					String localAchievementId = AchievementIdMap
							.getLocalId(achievement.b());
					Slot localAchievement = findAchievement(localAchievementId);

					if (localAchievement != null) {
						localAchievement.enabled = achievement.c() == 1;

						// State 0 counts as fully progressed
						if (achievement.k() == 0) {
							localAchievement.count = 10000;
						} else if (localAchievement.enabled) {
							// Progress is scaled to 0 to 10000, multiplying before dividing to
							// keep integer precision. For example, values 3 and 10 give 3 * 10000
							// / 10 = 3000.
							localAchievement.count = achievement.l()
									* 10000 / achievement.h();
						} else {
							localAchievement.count = 0;
						}
					}
				}

				achievementBuffer.c();

				System.out.println("Achievements enriched");
			}
		}

	}

}

/*
 * Tracks whether one promotion may be shown, using persistent settings keys that share a per-item
 * prefix. The constructor counts a launch and stamps the first-launch time. isDue adds extra
 * launches as it is polled and then tests the thresholds. accept, dismiss or reset record the
 * user's answer. The static isAllowed checks, before an item is built, the dont_show_again flag
 * that accept and dismiss set. reset is the only method here that commits the store.
 */
package com.weltevia.b.o.gamescreen;

import com.weltevia.config.AppRegistry;
import com.weltevia.app.platform.Platform;
import com.weltevia.game.state.SettingsStore;

public class PromoItem {
	/**
	 * Count of isDue calls on this instance, not persisted.
	 */
	private int sessions;

	private long launchCount;
	private long firstLaunchDate;

	private Action action;
	private String prefix;
	
	private String section;
	private String target;
	private int messageId;

	public PromoItem(String id, String section, String target, int messageId,
			Action action, SettingsStore settings) {
		
		this.section = section;
		this.target = target;
		this.messageId = messageId;
		
		this.action = action;

		// The Rate item uses unprefixed keys, which is why its isAllowed check passes an empty id;
		// other ids give keys such as Share_launch_count.
		prefix = id.equals("Rate") ? "" : id + "_";

		launchCount = settings.getLong(prefix + "launch_count", 0) + 1;
		settings.putLong(prefix + "launch_count", launchCount);

		firstLaunchDate = settings.getLong(prefix
				+ "date_firstlaunch", 0);

		if (firstLaunchDate == 0) {
			firstLaunchDate = System.currentTimeMillis();
			settings.putLong(prefix + "date_firstlaunch",
					firstLaunchDate);
		}
	}

	public static boolean isAllowed(String id, SettingsStore settings) {
		String k = (id.equals("")) ? id : id + "_";

		return !settings.getBoolean(k + "dont_show_again", false);
	}

	public boolean isDue(SettingsStore settings) {
		sessions++;

		// every sixth check also counts as a launch
		if (sessions % 6 == 5) {
			launchCount++;
			settings.putLong(prefix + "launch_count", launchCount);
		}

		// Due once five launches are counted and five days (5 × 86,400,000 ms) have passed since
		// the first launch. E.g. a stored count of 3 becomes 4 in the constructor, and reaches 5
		// on the fifth poll because 5 % 6 == 5.
		return launchCount >= 5
				&& System.currentTimeMillis() >= firstLaunchDate + 5L * 86400000L;
	}
	
	public int getMessageId() {
		return messageId;
	}
	
	public void accept(SettingsStore settings) {
		Platform.adapter.getAnalytics().sendEvent(section, target, AppRegistry.getCurrentApp().appCode, null, null, false);
		
		action.run();
		
		settings.putBoolean(prefix + "dont_show_again", true);
	}

	public void dismiss(SettingsStore settings) {
		settings.putBoolean(prefix + "dont_show_again", true);
	}
	
	public void reset(SettingsStore settings) {
		firstLaunchDate = System.currentTimeMillis();
		settings.putLong(prefix + "date_firstlaunch",
				firstLaunchDate);
		launchCount = 0;
		settings.putLong(prefix + "launch_count", 0);

		settings.commit();
	}
}

package com.weltevia.basegameutils;

import com.weltevia.config.AppRegistry;
import com.weltevia.game.screen.GameScreen;

/**
 * Pairs the local achievement ids (the app's group followed by a four-digit number counting from
 * 1, as the game screen names them) with the Google ids, by position in GameIds'
 * achievement ids. An id without a partner gives null.
 */
public class AchievementIdMap {

	public static String getGoogleId(String localId) {
		String[] ids = GameIds.getAchievementIds();
		for (int i = 0; ids != null && i < ids.length; i++) {
			if (localId(i).equals(localId))
				return ids[i];
		}
		return null;
	}

	public static String getLocalId(String googleId) {
		String[] ids = GameIds.getAchievementIds();
		for (int i = 0; ids != null && i < ids.length; i++) {
			if (ids[i].equals(googleId))
				return localId(i);
		}
		return null;
	}

	private static String localId(int index) {
		return GameScreen.getAchievementTitle(AppRegistry.getCurrentApp(), index + 1);
	}
}

/*
 * Picks, by the current app's numeric id from AppRegistry, one fixed array of achievement ids and
 * one of leaderboard ids. Both getters switch over the same set of app ids, and ids 7, 25 and 27
 * share one pair of arrays. Any app id outside 3, 7, 9, 15, 19, 21, 25 and 27 yields null from
 * both getters. Each call returns the same static array instance rather than a new one.
 */
package com.weltevia.basegameutils;

import com.weltevia.config.AppRegistry;

public class GameIds {

	/**
	 * Every array here holds ten ids. Callers index them by position, so reordering entries
	 * changes which id a given index maps to.
	 */
	private static String[] achievementIdsType9 = { 
		"CgkIhauAkKIDEAIQAg", "CgkIhauAkKIDEAIQBA", "CgkIhauAkKIDEAIQBQ",
		"CgkIhauAkKIDEAIQBg", "CgkIhauAkKIDEAIQLw", "CgkIhauAkKIDEAIQCA",
		"CgkIhauAkKIDEAIQCQ", "CgkIhauAkKIDEAIQCg", "CgkIhauAkKIDEAIQCw",
		"CgkIhauAkKIDEAIQDA" };
	private static String[] leaderboardIdsType9 = { 
		"CgkIhauAkKIDEAIQAw", "CgkIhauAkKIDEAIQDQ", "CgkIhauAkKIDEAIQDg",
		"CgkIhauAkKIDEAIQDw", "CgkIhauAkKIDEAIQEA", "CgkIhauAkKIDEAIQEQ",
		"CgkIhauAkKIDEAIQEg", "CgkIhauAkKIDEAIQEw", "CgkIhauAkKIDEAIQFA",
		"CgkIhauAkKIDEAIQFQ" };

	private static String[] achievementIdsType3 = { 
		"CgkItPv11toYEAIQAA", "CgkItPv11toYEAIQAQ", "CgkItPv11toYEAIQAg",
		"CgkItPv11toYEAIQAw", "CgkItPv11toYEAIQBA", "CgkItPv11toYEAIQBQ",
		"CgkItPv11toYEAIQBg", "CgkItPv11toYEAIQBw", "CgkItPv11toYEAIQCA",
		"CgkItPv11toYEAIQCQ" };
	private static String[] leaderboardIdsType3 = { 
		"CgkItPv11toYEAIQCg", "CgkItPv11toYEAIQCw", "CgkItPv11toYEAIQDA",
		"CgkItPv11toYEAIQDQ", "CgkItPv11toYEAIQDg", "CgkItPv11toYEAIQDw",
		"CgkItPv11toYEAIQEA", "CgkItPv11toYEAIQEQ", "CgkItPv11toYEAIQEg",
		"CgkItPv11toYEAIQEw" };
		
	private static String[] achievementIdsType7 = { 
		"CgkInfGTgs4eEAIQCQ", "CgkInfGTgs4eEAIQCg", "CgkInfGTgs4eEAIQCw",
		"CgkInfGTgs4eEAIQDA", "CgkInfGTgs4eEAIQDQ", "CgkInfGTgs4eEAIQDg",
		"CgkInfGTgs4eEAIQDw", "CgkInfGTgs4eEAIQEA", "CgkInfGTgs4eEAIQEQ",
		"CgkInfGTgs4eEAIQEg" };
	private static String[] achievementIdsType21 = { 
		"CgkIpNLrxJ8BEAIQBA", "CgkIpNLrxJ8BEAIQBQ", "CgkIpNLrxJ8BEAIQBg",
		"CgkIpNLrxJ8BEAIQBw", "CgkIpNLrxJ8BEAIQCA", "CgkIpNLrxJ8BEAIQCQ",
		"CgkIpNLrxJ8BEAIQCg", "CgkIpNLrxJ8BEAIQCw", "CgkIpNLrxJ8BEAIQDA",
		"CgkIpNLrxJ8BEAIQDQ" };
	private static String[] leaderboardIdsType7 = { 
		"CgkInfGTgs4eEAIQEw", "CgkInfGTgs4eEAIQFA", "CgkInfGTgs4eEAIQFQ",
		"CgkInfGTgs4eEAIQFg", "CgkInfGTgs4eEAIQFw", "CgkInfGTgs4eEAIQGA",
		"CgkInfGTgs4eEAIQGQ", "CgkInfGTgs4eEAIQGg", "CgkInfGTgs4eEAIQGw",
		"CgkInfGTgs4eEAIQHA" };

	private static String[] achievementIdsType15 = { 
		"CgkI0IzP1IMBEAIQCQ", "CgkI0IzP1IMBEAIQCg", "CgkI0IzP1IMBEAIQCw",
		"CgkI0IzP1IMBEAIQDA", "CgkI0IzP1IMBEAIQDQ", "CgkI0IzP1IMBEAIQDg",
		"CgkI0IzP1IMBEAIQDw", "CgkI0IzP1IMBEAIQEA", "CgkI0IzP1IMBEAIQEQ",
		"CgkI0IzP1IMBEAIQEg" };
	private static String[] leaderboardIdsType15 = { 
		"CgkI0IzP1IMBEAIQEw", "CgkI0IzP1IMBEAIQFA", "CgkI0IzP1IMBEAIQFQ",
		"CgkI0IzP1IMBEAIQFg", "CgkI0IzP1IMBEAIQFw", "CgkI0IzP1IMBEAIQGA",
		"CgkI0IzP1IMBEAIQGQ", "CgkI0IzP1IMBEAIQGg", "CgkI0IzP1IMBEAIQGw",
		"CgkI0IzP1IMBEAIQHA" };

	private static String[] achievementIdsType19 = { 
		"CgkI0oTvsa8ZEAIQCA", "CgkI0oTvsa8ZEAIQCQ", "CgkI0oTvsa8ZEAIQCg",
		"CgkI0oTvsa8ZEAIQCw", "CgkI0oTvsa8ZEAIQDA", "CgkI0oTvsa8ZEAIQDQ",
		"CgkI0oTvsa8ZEAIQDg", "CgkI0oTvsa8ZEAIQDw", "CgkI0oTvsa8ZEAIQEA",
		"CgkI0oTvsa8ZEAIQEQ" };
	private static String[] leaderboardIdsType19 = { 
		"CgkI0oTvsa8ZEAIQEg", "CgkI0oTvsa8ZEAIQEw", "CgkI0oTvsa8ZEAIQFA",
		"CgkI0oTvsa8ZEAIQFQ", "CgkI0oTvsa8ZEAIQFg", "CgkI0oTvsa8ZEAIQFw",
		"CgkI0oTvsa8ZEAIQGA", "CgkI0oTvsa8ZEAIQGQ", "CgkI0oTvsa8ZEAIQGg",
		"CgkI0oTvsa8ZEAIQGw" };

	private static String[] leaderboardIdsType21 = { 
		"CgkIpNLrxJ8BEAIQDg", "CgkIpNLrxJ8BEAIQDw", "CgkIpNLrxJ8BEAIQEA",
		"CgkIpNLrxJ8BEAIQEQ", "CgkIpNLrxJ8BEAIQEg", "CgkIpNLrxJ8BEAIQEw",
		"CgkIpNLrxJ8BEAIQFA", "CgkIpNLrxJ8BEAIQFQ", "CgkIpNLrxJ8BEAIQFg",
		"CgkIpNLrxJ8BEAIQFw" };

	/**
	 * Reads the current app's id on each call, so the result follows whatever app AppRegistry
	 * reports at that moment.
	 */
	public static String[] getAchievementIds() {
		// Stays null when no case matches, and that null is what an unsupported app id returns.
		String[] value = null;

		switch (AppRegistry.getCurrentApp().appId) {
			case 9:
				value = achievementIdsType9;
				break;

			case 3:
				value = achievementIdsType3;
				break;

			// These three app ids fall through to one shared array.
			case 7:
			case 25:
			case 27:
				value = achievementIdsType7;
				break;

			case 15:
				value = achievementIdsType15;
				break;

			case 19:
				value = achievementIdsType19;
				break;

			case 21:
				value = achievementIdsType21;
				break;
		}

		return value;
	}

	/**
	 * Uses the same case list as getAchievementIds, so supporting a new app id means adding it to
	 * both switches. Otherwise one getter returns an array and the other returns null.
	 */
	public static String[] getLeaderboardIds() {
		String[] value = null;

		switch (AppRegistry.getCurrentApp().appId) {
			case 9:
				value = leaderboardIdsType9;
				break;

			case 3:
				value = leaderboardIdsType3;
				break;

			case 7:
			case 25:
			case 27:
				value = leaderboardIdsType7;
				break;

			case 15:
				value = leaderboardIdsType15;
				break;

			case 19:
				value = leaderboardIdsType19;
				break;

			case 21:
				value = leaderboardIdsType21;
				break;
		}

		// Null for any app id not listed above.
		return value;
	}
}

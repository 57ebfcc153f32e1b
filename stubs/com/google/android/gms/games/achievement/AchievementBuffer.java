// Stand-in for the Play Games SDK's list of loaded achievements (obfuscated names as the app calls
// them).
package com.google.android.gms.games.achievement;

public interface AchievementBuffer {
	/** Count. */
	int b();

	Achievement get(int index);

	/** Release. */
	void c();
}

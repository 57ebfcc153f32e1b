// Stand-in for the Play Games SDK's achievement (obfuscated names as the app calls them).
package com.google.android.gms.games.achievement;

public interface Achievement {
	/** Id. */
	String b();

	/** Type; 1 is incremental. */
	int c();

	/** State; 0 is unlocked. */
	int k();

	/** Current steps. */
	int l();

	/** Total steps. */
	int h();
}

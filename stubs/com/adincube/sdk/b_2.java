// Stand-in for the AdinCube SDK's banner listener (obfuscated names as the app implements them).
package com.adincube.sdk;

public interface b_2 {
	/** Loaded. */
	void a(e_2 banner);

	/** Failed to load. */
	void a(e_2 banner, String error);

	/** Shown. */
	void b(e_2 banner);

	/** Failed to show. */
	void b(e_2 banner, String error);

	/** Clicked. */
	void c(e_2 banner);
}

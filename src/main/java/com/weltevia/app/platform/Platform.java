/*
 * Holds the installed PlatformAdapter in a static field that EventDispatcher, GameBase and
 * ScreenMetrics read, so install must run before them. install stores the adapter and then fills
 * every Colors field through createColor, passing alpha 255 first and then red, green and blue.
 */
package com.weltevia.app.platform;

public class Platform {
	public static PlatformAdapter adapter;

	public static void install(PlatformAdapter pa) {
		// Set before the colors because the ivory line reads Platform.adapter rather than pa.
		Platform.adapter = pa;
		Colors.white = pa.createColor(255, 255, 255, 255);
		Colors.black = pa.createColor(255, 0, 0, 0);
		Colors.brown = pa.createColor(255, 101, 67, 33);
		Colors.darkGray = pa.createColor(255, 80, 80, 80);
		Colors.gray = pa.createColor(255, 127, 127, 127);
		Colors.lightGray = pa.createColor(255, 200, 200, 200);
		Colors.darkRed = pa.createColor(255, 127, 0, 0);
		Colors.red = pa.createColor(255, 255, 0, 0);
		Colors.lightRed = pa.createColor(255, 255, 120, 120);
		Colors.lightGreen = pa.createColor(255, 127, 255, 127);
		Colors.darkGreen = pa.createColor(255, 0, 127, 0);
		Colors.green = pa.createColor(255, 0, 255, 0);
		Colors.ivory = Platform.adapter.createColor(255, 255, 255, 230);
		Colors.yellow = pa.createColor(255, 255, 255, 0);
		Colors.darkYellow = pa.createColor(255, 210, 210, 0);
		Colors.orange = pa.createColor(255, 255, 165, 0);
		Colors.darkOrange = pa.createColor(255, 255, 100, 0);
		Colors.magenta = pa.createColor(255, 255, 0, 255);
		Colors.navy = pa.createColor(255, 0, 0, 127);
		Colors.blue = pa.createColor(255, 0, 0, 255);
		Colors.paleBlue = pa.createColor(255, 212, 240, 255);
		Colors.lightLavender = pa.createColor(255, 208, 208, 255);
	}
}

/*
 * Platforms an adapter reports; GameBase and ScreenMetrics branch on ANDROID, SWING and IOS.
 */
package com.weltevia.app.platform;

public enum PlatformType {
	ANDROID, IOS, SWING, WEB, APP_ENGINE, STAND_ALONE
}

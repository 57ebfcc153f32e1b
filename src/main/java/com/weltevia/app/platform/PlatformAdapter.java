/*
 * Defines the services each platform supplies: images, colors and polygons, timed work that
 * returns a VoidAction for cancelling, permission requests answered through ProgressListener,
 * action handling, localized strings, screen metrics, preferences, and access to the ad
 * controller, analytics, event dispatcher and executor.
 */
package com.weltevia.app.platform;

import com.weltevia.callback.Resource;
import com.weltevia.gui.graphics.Image;
import com.weltevia.gui.graphics.Color;
import com.weltevia.gui.graphics.Paintable;
import com.weltevia.gui.graphics.StyleSettings;
import java.util.ArrayList;

public interface PlatformAdapter {
	Image createImage(int width, int height);
	Image createImageFromSource(Object source, int width, int height);
	Image loadImage(String path, int width, int height);
	VoidAction scheduleTask(TimedTask task, int millis, boolean repeating);
	VoidAction scheduleRepeating(TimedTask task, int millis, boolean repeating);
	Color createColor(int alpha, int red, int green, int blue);
	Paintable createPolygon(int[] xPoints, int[] yPoints);
	void requestPermission(int type, ProgressListener listener);
	void addStateListener(StateListener listener);
	boolean hasPermission(int type);
	boolean shouldShowPermissionRationale(int type);
	boolean handleAction(Object screenNode, ActionType actionType, String[] data);
	StyleSettings createStyle();
	Resource getWebView(String name);
	boolean assetExists(String directory, String name);
	Executor getExecutor();
	String localize(String id);
	String getStringById(int id);
	ScreenMetrics getScreenInfo();
	String getPreference(String code);
	void setFrameRate(int frameRate);
	GameBase getAdController();
	PlatformType getPlatform();
	void exit();
	long uptimeMillis();
	ArrayList<String> getFontNames();
	int getVersion();
	PackListener getAnalytics();
	EventDispatcher getEventDispatcher();
	String getDeviceLanguage();
	String getDeviceCountry();
	/**
	 * AbstractPlatformAdapter implements this with a 150000 grace period in uptimeMillis units and
	 * notifies listeners added through addStateListener when the state flips.
	 */
	boolean isSessionActive();
}

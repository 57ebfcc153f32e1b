/*
 * Holds display measurements filled in from outside, sorts the device into a SizeClass and derives
 * text sizes, banner height and decoration heights from it. classify must run after
 * Platform.install, because computeTextSizes reads Platform.adapter and AppRegistry; until then
 * the private sizes are 0 and sizeClass is null.
 */
package com.weltevia.app.platform;

import com.weltevia.config.AppRegistry;

public class ScreenMetrics {
	private static boolean debugMode = false;
    public int widthPixels;  
    public int heightPixels; 
    public float density;  
    public static enum SizeClass {SMALL_PHONE, LARGE_PHONE, SMALL_TABLET, LARGE_TABLET};
    public SizeClass sizeClass;
    /**
     * A value of -1 means unset. computeTextSizes sets both decoration heights to 0 on iOS only.
     */
    public int portraitDecorHeight = -1;
    public int landscapeDecorHeight = -1;
    public int widthDp;
    public int heightDp;
    public int densityDpi;
    public float xdpi;
    public float ydpi;
	
    public void classify() {
		// Inches are pixels over dpi times 160; with ydpi 2.625, 1080 pixels gives 1080 / 420,
		// about 2.57.
		float widthInches = widthPixels / (ydpi * 160);
		float heightInches = heightPixels / (xdpi * 160);
		// Either dimension reaching a bound is enough, tested from largest down, so a 7.5 by 4
		// screen is LARGE_TABLET.
		if (heightInches >= 7 || widthInches >= 7) {
			sizeClass = SizeClass.LARGE_TABLET;
		}
		else if (heightInches >= 5 || widthInches >= 5) {
			sizeClass = SizeClass.SMALL_TABLET;
		}
		else if (heightInches >= 3.3 || widthInches >= 3.3) {
			sizeClass = SizeClass.LARGE_PHONE;
		}
		else {
			sizeClass = SizeClass.SMALL_PHONE;
		}
		computeTextSizes();
	}
	
	private int largeTextSize;
	private int mediumTextSize;
	private int bannerHeight;	
	private int smallTextSize;

	public void computeTextSizes() {
		// Both phone classes, and a null sizeClass, take the last branch: 40, 24 and 12.
		largeTextSize = sizeClass == SizeClass.LARGE_TABLET ? 55 :
			(sizeClass == SizeClass.SMALL_TABLET ? 48 : 40);
		mediumTextSize = sizeClass == SizeClass.LARGE_TABLET ? 36 :
			(sizeClass == SizeClass.SMALL_TABLET ? 30 : 24);
		smallTextSize = sizeClass == SizeClass.LARGE_TABLET ? 24 :
			(sizeClass == SizeClass.SMALL_TABLET ? 18 : 12);
		if (AppRegistry.adsEnabled) {
			// Banner space is reserved only while ads are enabled: 90 on tablets, 50 on phones.
			bannerHeight = isTablet() ? 90 : 50;
		}
		else {
			bannerHeight = 0;
		}

		if (Platform.adapter.getPlatform() == PlatformType.IOS) {
			landscapeDecorHeight = 0;
			portraitDecorHeight = 0;
		}

		if (AppRegistry.getCurrentApp().largeTextMode) {
			// The compound assignment truncates back to int: 24 becomes 42, 30 becomes 52 and 36
			// becomes 63.
			mediumTextSize *= 1.75;
		}
	}
	
	public double getWidthInches() {
		return widthPixels / (ydpi * 160);
	}

	public double getHeightInches() {
		return heightPixels / (xdpi * 160);
	}

	public final int getLargeTextSize() {
		return largeTextSize;
	}

	public final int getMediumTextSize() {
		return mediumTextSize;
	}
	
	public final int getBannerHeight() {
		return bannerHeight;
	}

	public final int getSmallTextSize() {
		return smallTextSize;
	}
	
	public int getDpi() {
		return (int) (ydpi * 160.0);
	}

	public boolean isTablet() {
		return sizeClass == SizeClass.SMALL_TABLET || sizeClass == SizeClass.LARGE_TABLET;
	}
	
	public boolean isPhone() {
		return sizeClass == SizeClass.SMALL_PHONE || sizeClass == SizeClass.LARGE_PHONE;
	}

	public int pixelsToUnits(int pixels) {
		// Adding 0.5 before the cast rounds halves up for non-negative values: 101 pixels at ydpi
		// 2 gives 50.5 + 0.5, so 51.
		return (int) (pixels / ydpi + 0.5f);
	}

	public int unitsToPixelsX(int units) {
		return (int) (units * xdpi + 0.5f);
	}

	public int unitsToPixelsY(int units) {
		return (int) (units * ydpi + 0.5f);
	}

	/**
	 * Pixels to inches, x
	 */
	public double pixelsToInchesX(int pixels) {
		return (double) pixels / (xdpi * 160);
	}

	/**
	 * Pixels to inches, y
	 */
	public double pixelsToInchesY(int pixels) {
		return (double) pixels / (ydpi * 160);
	}

	/**
	 * debugMode is private and never reassigned, so this returns false.
	 */
	public static boolean isDebugMode() {
		return debugMode;
	}
}

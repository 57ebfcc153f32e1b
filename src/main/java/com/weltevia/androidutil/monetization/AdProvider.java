/*
 * Declares what supplies AdsController's banner ad node, its height state and its pause and
 * resume.
 */
package com.weltevia.androidutil.monetization;

import com.weltevia.callback.Screen;
import com.weltevia.callback.ValueListener;

public interface AdProvider 
{
	Screen createAd(ValueListener adHandler);
	int getAdState();
	void initAds();
	void pauseAd(Screen ad);
	void resumeAd(Screen ad);
}

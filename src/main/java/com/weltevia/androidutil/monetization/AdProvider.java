package com.weltevia.androidutil.monetization;

import com.weltevia.game.callback.Banner;
import com.weltevia.callback.ValueListener;

public interface AdProvider 
{
	Banner createAd(ValueListener adHandler);
	int getAdState();
	void initAds();
	void pauseAd(Banner ad);
	void resumeAd(Banner ad);
}

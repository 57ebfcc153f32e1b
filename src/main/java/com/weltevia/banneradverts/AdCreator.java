/*
 * Picks the banner host for the app by chance, with the odds read from remote config, returning
 * either an AdPanelFactory or an AdBannerImpl built from the same activity and ad IDs.
 */
package com.weltevia.banneradverts;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.weltevia.adbanner.AdPanelFactory;
import com.weltevia.androidutil.accessor.BannerHost;
import com.weltevia.androidutil.activity.MainActivity;

import java.util.Random;

/**
 * Class is responsible for selecting which banners to use for the app 
 */
public class AdCreator {

	public static BannerHost getBannerImpl(MainActivity activity, String[] adIds) {

		long firebasePercent = FirebaseRemoteConfig.getInstance().getLong("adincube_banner_percent");
		Random random = new Random();

		BannerHost bannerHost;
		System.out.println("AdinCube banner usage % = "+firebasePercent);
		// nextInt(100) draws 0 to 99, so a value of 30 takes the factory for draws 0 to 29; 0
		// never does.
		if (random.nextInt(100) < firebasePercent) {
			System.out.println("Using AdinCube for banners");
			bannerHost = new AdPanelFactory(activity, adIds);
		}
		else {
			System.out.println("Using NON-AdinCube for banners");
			bannerHost = new AdBannerImpl(activity, adIds);
		}
		
		return bannerHost;
	}
}

package com.weltevia.app.config;

import com.weltevia.config.Store;

/**
 * Links to an app's page in the store that the build is published on.
 */
public class StoreUrls {

	/**
	 * The store app's own link when appLink is set (market:// or amzn://), else the web page.
	 */
	public static String buildStoreUrl(Store store, boolean appLink, String packageName) {
		if (store == Store.AMAZON)
			return (appLink ? "amzn://apps/android?p=" : "https://www.amazon.com/gp/mas/dl/android?p=") + packageName;
		return (appLink ? "market://details?id=" : "https://play.google.com/store/apps/details?id=") + packageName;
	}
}

package com.weltevia.config;

import com.weltevia.app.config.StoreUrls;
import com.weltevia.game.pack.PackType;

/**
 * One app of the family: its ids, store links, features and dictionary format. AppRegistry holds
 * the entries and selects the running one.
 */
public class AppConfig {
	public int appId;
	/** Short key of the app: analytics prefix, folder of its files and saved games. */
	public String appCode;
	/** Analytics prefix for events counted across apps. */
	public String altCode;
	public String name;
	public String versionName;
	/** Store package name and the paid version's, for store links. */
	public String packageName;
	public String paidPackageName;
	public String storeId;
	/** UI language code that the app's dictionaries are made for. */
	public String languageCode;
	public String[] excludedCodes;
	public String googleLinkId, amazonLinkId, webLinkId;
	public String globalCategory, appCategory;
	public String folderName, iconName;
	public int imageType;
	/** The other app of the family that this one promotes; 0 promotes none. */
	public int promotedAppId;

	public boolean fullscreen;
	public boolean billingEnabled;
	public boolean showAds;
	public boolean paid;
	public boolean lite;
	public boolean amazonExclusive;
	public boolean largeTextMode;
	public boolean useAppStorage;
	public boolean showPlainPrice;
	public boolean coinsEnabled;
	public boolean scoringEnabled;
	public boolean usesLedger;
	public boolean shopEnabled;
	public boolean embeddedMode;
	public boolean showGameButtons;
	public boolean quizEnabled;
	public boolean storeLocalized;
	public boolean sizeSelectable;
	public boolean fixedGameIds;
	public boolean hasPackList;
	/** Word definitions can be looked up from the puzzle screen. */
	public boolean definitionsEnabled;
	/** Kind of record in the app's pack list. */
	public PackType packType;
	public int achievementCount;
	public int listMode;
	public int countryId;
	public int defaultWordEncoding;

	/** Dictionary format version and revision; the dictionary list and archives are named after them. */
	public int dictionaryVersion;
	public int dictionaryRevision;
	public int dictionaryType;
	/** App id whose folder holds the bundled resources. */
	public int resources;

	public int getPromotedAppId() {
		return promotedAppId;
	}

	/**
	 * Store package name: the free (ad-supported) one when free is set or no paid one exists,
	 * else the paid one. The last flag asks for the short form, without the vendor prefix.
	 */
	public String getStoreName(Store store, boolean free, boolean shortName) {
		String name = free || paidPackageName == null ? packageName : paidPackageName;
		if (shortName && name != null)
			name = name.substring(name.lastIndexOf('.') + 1);
		return name;
	}

	public String getStoreUrl(Store store, boolean free, boolean shortName) {
		return StoreUrls.buildStoreUrl(store, false, getStoreName(store, free, shortName));
	}
}

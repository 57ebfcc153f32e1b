package com.weltevia.config;

import com.weltevia.game.pack.PackType;
import com.weltevia.language.GeneratorOptions;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The app family's registry and the state that the whole program shares: the selected app, the
 * store it was published on, and the UI language and country chosen at start.
 */
public class AppRegistry {
	/** Analytics tracking id. */
	public static String analyticsTrackingId;
	public static Store store = Store.GOOGLE;
	public static boolean adsEnabled;
	/** Offline shop instead of store billing. */
	public static boolean darkTheme;
	/** Running inside the app server, which must not load UI strings. */
	public static boolean paidVersion;
	/** Debug mode: extra logging and the test servers. */
	public static boolean debugMode;
	/** Set once the first screen has been set up. */
	public static boolean ready;
	public static boolean migrationPending;
	/** Log verbosity of the generators: higher prints more. */
	public static int logLevel;
	/** UI language code. */
	public static String uiLanguageCode;
	/** The UI language. */
	public static GeneratorOptions uiLanguage;
	/** Country code of the player, and its numeric id. */
	public static String countryCode;
	public static int countryId;
	/** Backup UI language code, for strings missing from the UI language. */
	public static String backupLanguageCode;
	public static Preferences settings;
	/** Text files read at start, by name. */
	public static HashMap<String, String> cache = new HashMap<String, String>();

	private static ArrayList<AppConfig> apps = new ArrayList<AppConfig>();
	private static AppConfig currentApp;

	/**
	 * Registers the apps that this program selects. Runs again harmlessly.
	 */
	public static void registerAll() {
		if (!apps.isEmpty())
			return;
		AppConfig app = new AppConfig();
		app.appId = 15;
		app.appCode = "WP";
		app.altCode = "WORDS";
		app.name = "Word Puzzle";
		app.versionName = "1.0";
		app.packageName = "com.weltevia.g.wordpuzzle";
		app.storeId = "WP";
		app.languageCode = "en";
		app.googleLinkId = "wordpuzzle";
		app.amazonLinkId = "wordpuzzle";
		app.webLinkId = "wordpuzzle-web";
		app.globalCategory = "ALL";
		app.appCategory = "WP";
		app.folderName = "wordpuzzle";
		app.iconName = "wordpuzzle";
		app.fullscreen = true;
		app.billingEnabled = true;
		app.showAds = true;
		app.scoringEnabled = true;
		app.showGameButtons = true;
		app.definitionsEnabled = true;
		app.sizeSelectable = true;
		app.coinsEnabled = true;
		app.usesLedger = true;
		app.hasPackList = true;
		app.shopEnabled = true;
		app.packType = PackType.FULL;
		app.achievementCount = 10;
		app.dictionaryVersion = 1;
		app.dictionaryRevision = 1;
		app.resources = 15;
		apps.add(app);
	}

	public static AppConfig getCurrentApp() {
		return currentApp;
	}

	/**
	 * Makes the app with this id the running one; an unknown id leaves the selection as it is.
	 */
	public static void selectApp(int appId) {
		AppConfig app = getAppById(appId);
		if (app != null)
			currentApp = app;
	}

	public static ArrayList<AppConfig> getApps() {
		return apps;
	}

	public static AppConfig getAppById(int appId) {
		for (AppConfig app : apps)
			if (app.appId == appId)
				return app;
		return null;
	}

	public static AppConfig getAppByCode(String code) {
		for (AppConfig app : apps)
			if (app.appCode.equals(code))
				return app;
		return null;
	}

	/**
	 * Position of the app in the registry, which orders the apps' titles in the string table.
	 */
	public static int indexOfOrderValue(int appId) {
		return apps.indexOf(getAppById(appId));
	}
}

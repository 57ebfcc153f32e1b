package com.weltevia.game.state;

/**
 * Holds the app's default settings store, opened through the platform's store factory.
 */
public class AppSettings
{
	private static AppSettings instance = new AppSettings();

	private SettingsStoreFactory storeFactory;
	private SettingsStore store;

	public static AppSettings getInstance()
	{
		return instance;
	}

	public void setStoreFactory(SettingsStoreFactory storeFactory)
	{
		this.storeFactory = storeFactory;
		store = null;
	}

	/**
	 * The default store, opened on first use.
	 */
	public SettingsStore getStore()
	{
		if (store == null)
			store = storeFactory.getDefaultStore();
		return store;
	}

	/**
	 * The stored backup UI language, or null when none was chosen.
	 */
	public String getBackup()
	{
		return getStore().getString("uiLanguage.backupCode", null);
	}
}

package com.weltevia.game.state;

/**
 * Opens the platform's key-value stores: one by name, or the app's default one.
 */
public interface SettingsStoreFactory
{
	SettingsStore getStore(String tag);

	SettingsStore getDefaultStore();
}

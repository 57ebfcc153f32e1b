/*
 * Keeps the player's last dictionary choice in the app settings store as two strings, the release
 * name and the storage location's enum name, so getLast can rebuild it after a restart.
 */
package com.weltevia.words.dictionary;

import com.weltevia.app.StorageLocation;
import com.weltevia.game.state.AppSettings;
import com.weltevia.game.state.SettingsStore;

/**
 * Remembers, across restarts, the dictionary the player chose last.
 */
public class SelectionHistory {
	private static SelectionHistory instance;

	public static SelectionHistory getInstance() {
		if (instance == null) {
			instance = new SelectionHistory();
		}
		return instance;
	}

	public void add(DictionarySelection selection) {
		SettingsStore store = AppSettings.getInstance().getStore();
		store.putString("dictionary.lastName", selection.getName());
		store.putString("dictionary.lastStorage", selection.getStorage().name());
		store.commit();
	}

	/** The last choice, or null when the player never chose one. */
	public DictionarySelection getLast() {
		SettingsStore store = AppSettings.getInstance().getStore();
		String name = store.getString("dictionary.lastName", null);
		String storage = store.getString("dictionary.lastStorage", null);
		// If either key is missing, the result is null. An unknown storage name makes
		// StorageLocation.valueOf throw IllegalArgumentException.
		return name == null || storage == null ? null : new DictionarySelection(name, StorageLocation.valueOf(storage));
	}
}

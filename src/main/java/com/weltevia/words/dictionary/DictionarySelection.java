package com.weltevia.words.dictionary;

import com.weltevia.app.StorageLocation;

/**
 * A dictionary the player chose: its release name and where it is kept.
 */
public class DictionarySelection {
	private String name;
	private StorageLocation storage;

	public DictionarySelection(String name, StorageLocation storage) {
		this.name = name;
		this.storage = storage;
	}

	public String getName() {
		return name;
	}

	public StorageLocation getStorage() {
		return storage;
	}
}

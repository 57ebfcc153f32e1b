package com.weltevia.game.state;

/**
 * Key-value settings shared by all the choice types. Each getter takes a fallback value along with
 * the key. A put is written out on the next read or commit; a deferred put waits for a later one.
 */
public interface SettingsStore
{

	boolean getBoolean(String key, boolean def);

	void putBoolean(String key, boolean value);

	void putBooleanDeferred(String key, boolean value);
	
	int getInt(String key, int def);

	/**
	 * Reads an int stored as text.
	 */
	int getParsedInt(String key, int def);

	void putInt(String key, int value);

	void putIntDeferred(String key, int value);

	long getLong(String key, long def);

	void putLong(String key, long value);

	void putLongDeferred(String key, long value);

	double getDouble(String key, double def);

	void putDouble(String key, double value);

	String getString(String key, String def);

	void putString(String key, String value);

	void putStringDeferred(String key, String value);

	boolean hasKey(String key);

	void markDirty();

	void commit();

}

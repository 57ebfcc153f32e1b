package com.weltevia.game.state;

/**
 * Key-value settings shared by all the choice types. Each getter takes a fallback value along with
 * the key.
 */
public interface SettingsStore
{

	boolean getBoolean(String key, boolean def);
	
	void addInt(String key, int add);
	
	void storeBoolean(String key, boolean value);

	void putBoolean(String key, boolean value);

	void storeInt(String key, int value);

	void storeLong(String key, long value);

	void storeString(String key, String value);
	
	int getInt(String key, int def);

	long getLong(String key, long def);

	double getDouble(String key, double def);

	String getString(String key, String def);
	
	int getIntOrDefault(String key, int value);

	void save();

	void clear();

	void putDouble(String key, double value);

	void putLong(String key, long value);

	void putString(String key, String value);

}

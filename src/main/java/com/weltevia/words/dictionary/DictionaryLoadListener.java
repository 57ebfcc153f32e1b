package com.weltevia.words.dictionary;

/**
 * Told, on the UI thread, how a DictionaryLoader is doing and how it ended.
 */
public interface DictionaryLoadListener {

	/** The load failed; the current dictionary is unusable. */
	void onLoadFailed();

	/** The load succeeded; the loaded dictionary is now current. */
	void onLoaded();

	void onEventStart(String id, String category, Object details);

	void onEventEnd(String id, String category, Object details);

	/** Percent of the archive read so far. */
	void onProgress(int percent);
}

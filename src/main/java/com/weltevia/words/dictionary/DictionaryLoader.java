/*
 * Runs one dictionary load on its own thread. run takes the manager's current dictionary, posts a
 * start event, then has DictionaryManager.readDictionary fill that same object in full, passing
 * this loader as the progress callback. It then posts an end event followed by exactly one of
 * onLoaded or onLoadFailed. Each progress report is passed straight to the optional progress
 * callback and also posted to the listener.
 */
package com.weltevia.words.dictionary;

import com.weltevia.app.Dictionary;
import com.weltevia.app.platform.Platform;
import com.weltevia.config.AppRegistry;
import com.weltevia.language.GeneratorOptions;
import com.weltevia.puzzle.PuzzleException;
import com.weltevia.storage.Archive;
import com.weltevia.storage.DownloadCallback;

/**
 * Reads a whole dictionary archive on its own thread into the current dictionary, the entry that
 * the caller made current, so the same object stays in the lists; the listener hears the outcome
 * on the UI thread.
 */
public class DictionaryLoader extends Thread implements DownloadCallback {
	private Archive archive;
	private DictionaryLoadListener listener;
	private GeneratorOptions language;
	private DownloadCallback progressCallback;

	public DictionaryLoader(Archive archive, DictionaryLoadListener listener, GeneratorOptions language) {
		this.archive = archive;
		this.listener = listener;
		this.language = language;
	}

	public void setProgressCallback(DownloadCallback progressCallback) {
		this.progressCallback = progressCallback;
	}

	@Override
	public void run() {
		final DictionaryManager manager = DictionaryManager.getInstance();
		final Dictionary current = manager.getCurrent();
		// Null when there is no current dictionary or it has no release; the start and end events
		// then carry null details.
		final String name = current != null && current.getRelease() != null ? current.getRelease().getName() : null;
		post(new Runnable() {
			@Override
			public void run() {
				listener.onEventStart("Dictionary", "Load", name);
			}
		});
		Dictionary loaded = null;
		try {
			// Without an archive or a current dictionary, or when reading throws, loaded stays
			// null and the listener hears onLoadFailed.
			if (archive != null && current != null) {
				loaded = manager.readDictionary(current, archive, false, this, AppRegistry.getCurrentApp());
			}
		} catch (PuzzleException e) {
			e.printStackTrace();
		}
		final Dictionary result = loaded;
		post(new Runnable() {
			@Override
			public void run() {
				listener.onEventEnd("Dictionary", "Load", name);
				if (result == null) {
					listener.onLoadFailed();
				} else {
					listener.onLoaded();
				}
			}
		});
	}

	/**
	 * Each task goes to the platform executor, so listener calls happen off the loader thread and
	 * in the order they were posted.
	 */
	private void post(Runnable task) {
		Platform.adapter.getExecutor().execute(task);
	}

	@Override
	public void onProgress(int id, final int percent, Object data) {
		// This callback runs on the loader thread itself; the percent is done * 100 / total of the
		// directory's file sizes.
		if (progressCallback != null) {
			progressCallback.onProgress(id, percent, data);
		}
		post(new Runnable() {
			@Override
			public void run() {
				listener.onProgress(percent);
			}
		});
	}

	@Override
	public void onComplete(int id, String name, int result, Object data) {
	}
}

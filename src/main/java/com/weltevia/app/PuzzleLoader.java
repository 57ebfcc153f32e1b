/*
 * Chooses a dictionary, opens its archive and starts a DictionaryLoader that reports back to this
 * listener; onLoaded and onLoadFailed both hand the outcome to the controller, with null on
 * failure. A saved SD card copy is used only when the requested name is also the last selection
 * and the file opens; otherwise a built-in is picked. The chosen entry becomes the manager's
 * current dictionary, and its release name sets the language before loading starts.
 */
package com.weltevia.app;

import com.weltevia.config.AppRegistry;
import com.weltevia.crossword.ui.GameScreen;
import com.weltevia.crossword.ui.ViewController;
import com.weltevia.language.Languages;
import com.weltevia.storage.Archive;
import com.weltevia.storage.ExternalStorage;
import com.weltevia.storage.StorageHolder;
import com.weltevia.words.dictionary.DictionaryLoadListener;
import com.weltevia.words.dictionary.DictionaryLoader;
import com.weltevia.words.dictionary.DictionaryManager;
import com.weltevia.words.dictionary.DictionarySelection;
import com.weltevia.words.dictionary.SelectionHistory;

import java.io.File;

/**
 * Loads the dictionary a game starts with and hands it to the controller. Without a name it is
 * the player's last choice, else the built-in one of the app's language; a choice kept on the SD
 * card that is gone falls back to the built-ins.
 */
public class PuzzleLoader implements DictionaryLoadListener {
	private GameScreen view;
	private ViewController controller;

	public PuzzleLoader(GameScreen view, ViewController controller) {
		this.view = view;
		this.controller = controller;
	}

	public void load(String name) {
		DictionaryManager manager = DictionaryManager.getInstance();
		DictionarySelection last = SelectionHistory.getInstance().getLast();
		if (name == null) {
			name = last != null ? last.getName() : AppRegistry.getCurrentApp().languageCode;
		}
		Dictionary entry = null;
		Archive archive = null;
		// For example, with a last choice "de" kept on the SD card, load(null) makes the name
		// "de", so the saved file is tried first.
		if (last != null && last.getName().equals(name) && last.getStorage() == StorageLocation.SDCard) {
			File file = new File(new ExternalStorage("Dictionaries").getPath(),
					Dictionary.savedFileName(AppRegistry.getCurrentApp(), name));
			// A missing file leaves archive null, as does a null from openArchiveFile, and either
			// one sends control to the built-in search below.
			archive = file.exists() ? StorageHolder.provider.openArchiveFile(file) : null;
			if (archive != null) {
				entry = new Dictionary(AppRegistry.getCurrentApp());
				entry.setStorage(StorageLocation.SDCard);
				entry.setFile(file);
			}
		}
		if (archive == null) {
			for (Dictionary builtIn : manager.getBuiltIns()) {
				// The first built-in is taken as a default and is replaced by any later one whose
				// release name matches; among several matches the last one wins.
				if (entry == null || builtIn.getRelease().getName().equals(name)) {
					entry = builtIn;
				}
			}
			if (entry == null) {
				// With no built-ins at all, failure is reported and no loader starts.
				onLoadFailed();
				return;
			}
			archive = StorageHolder.provider.openArchive(AppRegistry.getCurrentApp().languageCode, entry.getPath());
		}
		manager.setCurrent(entry);
		// When the entry has no release, the requested name is used as the language code instead.
		Languages.getInstance().setLangCode(entry.getRelease() != null ? entry.getRelease().getName() : name);
		new DictionaryLoader(archive, this, Languages.getInstance().getCurrentLanguage()).start();
	}

	@Override
	public void onLoadFailed() {
		System.out.println("PuzzleLoader: no dictionary could be loaded");
		controller.show(null, false);
	}

	@Override
	public void onLoaded() {
		// The session returns the manager's current entry, which is the one load made current.
		controller.show(PuzzleSession.getInstance().getDictionary(), false);
	}

	@Override
	public void onEventStart(String id, String category, Object details) {
	}

	@Override
	public void onEventEnd(String id, String category, Object details) {
	}

	@Override
	public void onProgress(int percent) {
	}
}

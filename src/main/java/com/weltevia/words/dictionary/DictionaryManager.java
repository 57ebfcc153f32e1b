package com.weltevia.words.dictionary;

import com.weltevia.app.Dictionary;
import com.weltevia.app.DictionaryFile;
import com.weltevia.app.FileType;
import com.weltevia.app.Filter;
import com.weltevia.app.Release;
import com.weltevia.app.ReleaseList;
import com.weltevia.app.StorageLocation;
import com.weltevia.app.TypeFilter;
import com.weltevia.config.AppConfig;
import com.weltevia.config.AppRegistry;
import com.weltevia.language.GeneratorOptions;
import com.weltevia.puzzle.PuzzleException;
import com.weltevia.storage.Archive;
import com.weltevia.storage.ByteSource;
import com.weltevia.storage.DownloadCallback;
import com.weltevia.storage.NamedByteSource;
import com.weltevia.storage.StorageHolder;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the current dictionary and the ones built into the app, and reads dictionary lists and
 * archives. An archive holds first the release record with its file directory, then the files
 * the directory names; its n-th word file fills the word store of type n.
 */
public class DictionaryManager {
	private static DictionaryManager instance;
	private Dictionary current;
	private List<Dictionary> builtIns;
	private Filter releaseFilter = new TypeFilter(FileType.WordFile);

	public static DictionaryManager getInstance() {
		if (instance == null) {
			instance = new DictionaryManager();
		}
		return instance;
	}

	public Dictionary getCurrent() {
		return current;
	}

	public void setCurrent(Dictionary current) {
		this.current = current;
	}

	public Filter getReleaseFilter() {
		return releaseFilter;
	}

	/**
	 * The dictionaries of the bundled list whose archive ships with the app, read once.
	 */
	public List<Dictionary> getBuiltIns() {
		if (builtIns == null) {
			builtIns = new ArrayList<Dictionary>();
			AppConfig config = AppRegistry.getCurrentApp();
			ByteSource list = StorageHolder.provider.openFileVersion(Dictionary.listName(config), "raw", config.resources);
			try {
				if (list != null) {
					for (Release release : readReleaseList(list).getReleases()) {
						String path = Dictionary.zipFileName(config, release.getName());
						Archive archive = StorageHolder.provider.openArchive(config.languageCode, path);
						if (archive != null) {
							Dictionary dictionary = readDictionary(archive, true, null, null, config);
							dictionary.setStorage(StorageLocation.BuiltIn);
							dictionary.setPath(path);
							builtIns.add(dictionary);
						}
					}
				}
			} catch (PuzzleException e) {
				e.printStackTrace();
			} finally {
				if (list != null) {
					list.close();
				}
			}
		}
		return builtIns;
	}

	/**
	 * Releases of the app's format version that pass the release filter. A release of another
	 * format version empties the whole list.
	 */
	public ReleaseList readReleaseList(ByteSource source) throws PuzzleException {
		ReleaseList list = new ReleaseList();
		DictionaryReader reader = new DictionaryReader("list");
		int formatVersion = AppRegistry.getCurrentApp().dictionaryVersion;
		try {
			int count = reader.readCount(source);
			ArrayList<Release> releases = new ArrayList<Release>();
			for (int i = 0; i < count; i++) {
				Release release = reader.readRelease(source, formatVersion);
				if (release.getWordCount() != formatVersion) {
					releases.clear();
					break;
				}
				if (releaseFilter.accepts(release)) {
					releases.add(release);
				}
			}
			list.setReleases(releases.toArray(new Release[releases.size()]));
		} catch (IOException e) {
			throw new PuzzleException("Can not read dictionary list file");
		}
		return list;
	}

	/**
	 * Reads the release record and file directory and, unless headerOnly, the word files. The
	 * archive is closed afterwards. progress hears the percentage of the directory's bytes read.
	 */
	public Dictionary readDictionary(Archive archive, boolean headerOnly, DownloadCallback progress, GeneratorOptions language,
			AppConfig config) throws PuzzleException {
		return readDictionary(new Dictionary(config), archive, headerOnly, progress, config);
	}

	/**
	 * Reads as above into the given dictionary, which keeps its place in the lists. Its version and
	 * size start as the release's format version and serial; a newer release on a server list
	 * puts the server's in their place (DictionaryListView.readDictionaryList).
	 */
	public Dictionary readDictionary(Dictionary dictionary, Archive archive, boolean headerOnly, DownloadCallback progress,
			AppConfig config) throws PuzzleException {
		DictionaryReader reader = new DictionaryReader("dictionary");
		try {
			NamedByteSource source = archive.open();
			if (source == null) {
				throw new PuzzleException("Empty dictionary archive");
			}
			dictionary.setRelease(reader.readRelease(source, config.dictionaryVersion));
			dictionary.setVersion(dictionary.getRelease().getWordCount());
			dictionary.setSize(dictionary.getRelease().getFileSize());
			DictionaryFile[] files = reader.readFiles(source);
			dictionary.setEntries(files);
			if (!headerOnly) {
				int total = 0;
				for (DictionaryFile file : files) {
					total += file.getSize();
				}
				int done = 0;
				int wordType = 0;
				while ((source = archive.open()) != null) {
					DictionaryFile file = dictionary.findEntry(source.getName());
					if (file != null && file.getType() == FileType.WordFile && ++wordType <= 5) {
						reader.restart();
						reader.readWords(source, dictionary.getLengthTable(wordType));
					}
					if (file != null) {
						done += file.getSize();
						if (progress != null && total > 0) {
							progress.onProgress(0, done * 100 / total, dictionary);
						}
					}
				}
				if (wordType == 0) {
					throw new PuzzleException("Dictionary archive has no word file");
				}
			}
		} catch (IOException | UncheckedIOException e) {
			throw new PuzzleException("Can not read dictionary: " + e.getMessage());
		} finally {
			archive.close();
		}
		return dictionary;
	}
}

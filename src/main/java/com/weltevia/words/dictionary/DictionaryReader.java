package com.weltevia.words.dictionary;

import com.weltevia.app.DictionaryFile;
import com.weltevia.app.FileType;
import com.weltevia.app.Release;
import com.weltevia.app.ReleaseEntry;
import com.weltevia.app.UpdateStatus;
import com.weltevia.puzzle.WordStore;
import com.weltevia.storage.BinaryStreamReader;
import com.weltevia.storage.ByteSource;
import com.weltevia.word.dictionary.data.ModifierTable;

import java.io.IOException;
import java.util.Date;

/**
 * Reads the dictionary files: a release record (also the entries of the release list), the file
 * directory of an archive, and a word file with the words of lengths 1 to 20.
 */
class DictionaryReader extends BinaryStreamReader {

	DictionaryReader(String name) {
		super(name);
	}

	void restart() {
		reset();
	}

	int readCount(ByteSource source) throws IOException {
		return readInt(source);
	}

	/**
	 * name, version label, url, title, archive size, serial, format version; a release of the
	 * app's format version goes on with its file modes, file types and release date.
	 */
	Release readRelease(ByteSource source, int formatVersion) throws IOException {
		Release release = new Release();
		release.setName(readString(source));
		release.setChecksum(readString(source));
		release.setUrl(readString(source));
		release.setTitle(readString(source));
		release.setRevision(readInt(source));
		release.setFileSize(readInt(source));
		release.setWordCount(readInt(source));
		if (release.getWordCount() == formatVersion) {
			ReleaseEntry[] entries = new ReleaseEntry[readInt(source)];
			UpdateStatus[] handlers = UpdateStatus.values();
			for (int i = 0; i < entries.length; i++) {
				int mode = readInt(source);
				int handler = readInt(source);
				if (handler < 0 || handler >= handlers.length) {
					throw new IOException("Invalid dictionary handler index: " + handler);
				}
				entries[i] = new ReleaseEntry(mode, handlers[handler]);
			}
			release.setEntries(entries);
			FileType[] types = new FileType[readInt(source)];
			for (int i = 0; i < types.length; i++) {
				types[i] = fileType(readInt(source));
			}
			release.setTypes(types);
			release.setReleaseDate(new Date(readLong(source)));
		}
		return release;
	}

	DictionaryFile[] readFiles(ByteSource source) throws IOException {
		DictionaryFile[] files = new DictionaryFile[readInt(source)];
		for (int i = 0; i < files.length; i++) {
			files[i] = new DictionaryFile();
			files[i].setName(readString(source));
			files[i].setSize(readInt(source));
			files[i].setType(fileType(readInt(source)));
			files[i].setIndex(i);
		}
		return files;
	}

	private static FileType fileType(int index) {
		FileType[] values = FileType.values();
		return index >= 0 && index < values.length ? values[index] : FileType.Unknown;
	}

	/**
	 * Flags (levels, modifiers, length codes), the word count and exception count of each length,
	 * then per length: the words, fixed width; their levels; their modifiers; the exceptions as
	 * values and sorted indexes; their length codes. The store gets all words packed by length
	 * class, as WordStore reads them.
	 */
	void readWords(ByteSource source, WordStore store) throws IOException {
		boolean levels = readBoolean(source);
		boolean modifiers = readBoolean(source);
		boolean lengthCodes = readBoolean(source);
		int[] numWords = readInts(20, source);
		int[] numMods = readInts(20, source);
		int total = 0;
		int bytes = 0;
		int mods = 0;
		for (int i = 0; i < 20; i++) {
			total += numWords[i];
			bytes += numWords[i] * (i + 1);
			mods += numMods[i];
		}
		byte[] packed = new byte[bytes];
		byte[] primary = new byte[total];
		byte[] modifierBytes = modifiers ? new byte[total] : null;
		byte[] codes = lengthCodes ? new byte[total] : null;
		short[] values = new short[mods];
		int[] indexes = new int[mods];
		int[] lowerBounds = new int[30];
		int[] lowerOffsets = new int[30];
		int word = 0;
		int offset = 0;
		int mod = 0;
		int maxLength = 0;
		for (int length = 1; length <= 20; length++) {
			lowerOffsets[length - 1] = offset;
			int added = readInt(source);
			copy(readBytes(added * length, source), packed, offset);
			if (levels) {
				copy(readBytes(added, source), primary, word);
			}
			if (modifiers) {
				copy(readBytes(added, source), modifierBytes, word);
			}
			int exceptions = readInt(source);
			if (exceptions > 0) {
				short[] v = readShorts(exceptions, source);
				int[] n = readInts(exceptions, source);
				for (int k = 0; k < exceptions; k++) {
					values[mod] = v[k];
					indexes[mod++] = word + n[k];
				}
			}
			if (lengthCodes) {
				copy(readBytes(added, source), codes, word);
			}
			word += added;
			offset += added * length;
			lowerBounds[length - 1] = word;
			if (added > 0) {
				maxLength = length;
			}
		}
		int[] upperBounds = new int[30];
		int[] upperOffsets = new int[30];
		for (int k = 0; k < 30; k++) {
			if (k >= 20) {
				lowerBounds[k] = word;
				lowerOffsets[k] = offset;
			}
			upperBounds[k] = word;
			upperOffsets[k] = offset;
		}
		store.setPackedData(packed);
		store.setSplitPoint(word);
		store.setMaxLength(maxLength);
		store.setLowerBounds(lowerBounds);
		store.setLowerOffsets(lowerOffsets);
		store.setUpperBounds(upperBounds);
		store.setUpperOffsets(upperOffsets);
		store.setPrimaryData(primary);
		store.setExtraData(codes);
		if (modifiers || mods > 0) {
			ModifierTable table = new ModifierTable(0);
			table.setModifiers(modifierBytes);
			table.setValues(values);
			table.setIndexes(indexes);
			store.setIndex(table);
		}
		store.computeHashes();
	}

	private static void copy(byte[] from, byte[] to, int at) {
		System.arraycopy(from, 0, to, at, from.length);
	}
}

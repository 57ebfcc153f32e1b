package com.weltevia.puzzle;

import com.weltevia.app.Dictionary;
import com.weltevia.language.SymbolMapper;

import java.util.ArrayList;

/**
 * Phrases of one word type. Phrase n is the run of tokens in storage from offsets[n] to
 * offsets[n+1]; a token from -45 to -1 is a punctuation code, any other an unsigned word number
 * of the WordStore of the same type. Offsets are 16-bit: each wrap point at or below a phrase
 * number adds 65536. All tables stay null for a dictionary without phrase data.
 */
public class WordIndex {
	private WordStore store;
	private int type;
	private int count;
	private short[] offsets;
	private short[] storage;
	private int[] wrapPoints = new int[0];
	private short[] hashes = new short[0];
	private ArrayList<int[]> acrossCells;
	private ArrayList<int[]> downCells;
	private ArrayList<int[]> extraCells;

	public WordIndex(WordStore store, int type) {
		this.store = store;
		this.type = type;
	}

	public void release() {
		offsets = null;
		storage = null;
		hashes = new short[0];
	}

	/** Number of phrases. */
	public int getIds() {
		return count;
	}

	/** Hash of each phrase's bytes, by phrase number. */
	public short[] getLocaleCode() {
		return hashes;
	}

	/** First token of each phrase, 16-bit. */
	public short[] resetCaches() {
		return offsets;
	}

	/** Tokens of all phrases. */
	public short[] getStorage() {
		return storage;
	}

	/** Phrase numbers at which the offsets wrap past another 65536. */
	public int[] getFile() {
		return wrapPoints;
	}

	public ArrayList<int[]> getAcrossCells() {
		return acrossCells;
	}

	public ArrayList<int[]> getDownCells() {
		return downCells;
	}

	public ArrayList<int[]> getExtraCells() {
		return extraCells;
	}

	private int offsetOf(int phrase) {
		int offset = offsets[phrase] & 0xffff;
		for (int k = 0; k < wrapPoints.length && phrase >= wrapPoints[k]; k++) {
			offset += 65536;
		}
		return offset;
	}

	/**
	 * The letters of all words of the phrase, back to back. When starts is given, starts[k] gets
	 * the position where word k begins.
	 */
	public byte[] readWordBytes(int phrase, int[] starts) {
		int end = offsetOf(phrase + 1);
		byte[] buffer = new byte[0];
		int words = 0;
		for (int t = offsetOf(phrase); t < end; t++) {
			int token = storage[t];
			if (token < -45 || token > -1) {
				int word = token & 0xffff;
				byte[] bytes = store.readWord(store.findLengthClass(word), word);
				if (starts != null && words < starts.length) {
					starts[words] = buffer.length;
				}
				words++;
				byte[] joined = new byte[buffer.length + bytes.length];
				System.arraycopy(buffer, 0, joined, 0, buffer.length);
				System.arraycopy(bytes, 0, joined, buffer.length, bytes.length);
				buffer = joined;
			}
		}
		return buffer;
	}

	/** length letters of the phrase from letter start on. */
	public byte[] readWordBytes(int phrase, int start, int length) {
		byte[] all = readWordBytes(phrase, null);
		byte[] result = new byte[length];
		System.arraycopy(all, start, result, 0, length);
		return result;
	}

	/**
	 * The phrase as text: words separated by spaces, punctuation attached. A positive lengthLimit
	 * stops after that many characters.
	 */
	public String decodeWord(Dictionary dictionary, int phrase, int lengthLimit, boolean decodeIdiom) {
		StringBuilder text = new StringBuilder();
		int end = offsetOf(phrase + 1);
		boolean space = false;
		for (int t = offsetOf(phrase); t < end; t++) {
			int token = storage[t];
			if (token >= -45 && token <= -1) {
				text.append(SymbolMapper.codeToSymbol(token));
				space = false;
			} else {
				if (space) {
					text.append(' ');
				}
				text.append(dictionary.decodeWordAt(type, token & 0xffff, decodeIdiom));
				space = true;
			}
		}
		return lengthLimit > 0 && text.length() > lengthLimit ? text.substring(0, lengthLimit) : text.toString();
	}
}

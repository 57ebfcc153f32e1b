/*
 * Chooses one word of a requested length from a fixed word list. The constructor normalizes every
 * word and keeps its string, length and encoded bytes at the same index. computeChecksum scans the
 * words once from a random start, applying the same letter and buffer-hash tests as
 * ContextMatcher. readBytes then returns the encoded bytes of the chosen word.
 */
package com.weltevia.crossword.generator;

import com.weltevia.language.GeneratorOptions;
import com.weltevia.util.ByteHash;
import com.weltevia.crossword.model.GameType;
import com.weltevia.crossword.model.GridWord;
import com.weltevia.crossword.model.WordSpan;
import com.weltevia.app.Dictionary;
import com.weltevia.puzzle.WordGroup;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class DictionaryMatcher extends PuzzleState
{
	private ArrayList<byte[]> entries = new ArrayList<byte[]>();
	private int count;
	private String[] words;
	private int[] wordLengths;

	public DictionaryMatcher(Dictionary dictionary, GameType contextTemplate, int length, int entryCount, Random rng, int passes, WordSpan used, WordGroup wordPuzzle)
	{
		super(dictionary, contextTemplate, length, entryCount, rng, passes, used);
		ArrayList<String> itemList = wordPuzzle.getWords();
		count = itemList.size();
		words = new String[count];
		wordLengths = new int[count];
		GeneratorOptions decoder = dictionary.getDecoder();
		for(int i=0; i<count; i++)
		{
			String word = decoder.normalize(itemList.get(i));
			words[i] = word;
			wordLengths[i] = word.length();
			entries.add(decoder.encode(word));
		}
	}

	@Override
	public int computeChecksum(byte[] bytes)
	{
		rowCount = 1;
		collectLetters(bytes);
		// byteOffset here holds the requested length, not an offset; word lengths and the hashed
		// span are compared to it.
		byteOffset = bytes.length;
		rowCount = 1;
		cellCount = -1;
		// Scan every word once, starting at a random one and wrapping around
		int origin = random.nextInt(words.length);
		boolean wrapped = false;
		int i = origin;
		int spare = -1;
		while(!wrapped || i != origin)
		{
			if(i == words.length)
			{
				wrapped = true;
				i = 0;
				continue;
			}
			if(wordLengths[i] == byteOffset)
			{
				byte[] entry = entries.get(i);
				boolean legal = true;
				for(int j=0; j<letterCount; j++)
				{
					if(entry[letterPositions[j]] != letters[j])
					{
						legal = false;
						break;
					}
				}
				if(!legal)
				{
					++i;
					continue;
				}
				short key = ByteHash.hash(entry, 0, byteOffset);
				for(int j=0; j<bufferLength; j++)
				{
					if(key == buffer[j])
					{
						legal = false;
						break;
					}
				}
				if(!legal)
				{
					++i;
					continue;
				}
				int index = Arrays.binarySearch(options.ends, key);
				if(index < 0)
				{
					cellCount = i;
					break;
				}
				else if(spare == -1)
				{
					spare = i;
				}
			}
			++i;
		}
		if(wordPuzzle && cellCount == -1)
			cellCount = spare;
		return cellCount;
	}

	/**
	 * Both arguments are ignored; cellCount must be a valid index from a prior computeChecksum,
	 * since get(-1) throws IndexOutOfBoundsException.
	 */
	@Override
	public byte[] readBytes(int value, int length)
	{
		return entries.get(cellCount);
	}

	@Override
	public void setSlots(ArrayList<GridWord> list) { }
	@Override
	public void writeBytes(byte[] bytes, int value) { }
	@Override
	public double getScore() { return 0; }
}

/*
 * Picks one item of a requested word length from a fixed list of item indices. The constructor
 * stores each item's length class once, so the scan can skip other lengths with an int compare.
 * computeChecksum visits every item once from a random start. It rejects items whose letters
 * disagree with the collected letters, that the answer key flags for the difficulty, or whose hash
 * is already buffered. It records the pick in byteOffset and cellCount.
 */
package com.weltevia.crossword.generator;

import com.weltevia.util.ByteHash;
import com.weltevia.crossword.model.GameType;
import com.weltevia.crossword.model.GridWord;
import com.weltevia.crossword.model.WordSpan;
import com.weltevia.app.Dictionary;
import com.weltevia.knowledge.thing.KnownWordThing;
import com.weltevia.puzzle.WordStore;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class ContextMatcher extends PuzzleState
{
	private int[] itemIndices;
	private int count;
	private int[] positionLengths;

	public ContextMatcher(Dictionary dictionary, GameType contextTemplate, int length, int entryCount, Random rng, int passes, WordSpan used, KnownWordThing contextPuzzle)
	{
		super(dictionary, contextTemplate, length, entryCount, rng, passes, used);
		WordStore lengthTable = dictionary.getLengthTable(length);
		itemIndices = contextPuzzle.getItemIndices();
		count = itemIndices.length;
		positionLengths = new int[count];
		for(int i=0; i<count; i++)
			positionLengths[i] = lengthTable.findLengthClass(itemIndices[i]);
	}

	@Override
	public int computeChecksum(byte[] bytes)
	{
		// rowCount is set to 1 both before and after collectLetters, so it is 1 whatever that call
		// does to it.
		rowCount = 1;
		collectLetters(bytes);
		// entryCount now holds the requested word length, which the length filter, offset and hash
		// below all use.
		entryCount = bytes.length;
		rowCount = 1;
		cellCount = -1;

		int position = entryCount - 1;
		// previousTotal is the first item index of this length's block, so index minus
		// previousTotal is the item's place in it.
		int previousTotal = (position > 0) ? wordOffsets[position-1] : 0;
		int wordStart = wordIndexes[position];
		// Scan every item once, starting at a random one and wrapping around
		int origin = random.nextInt(itemIndices.length);
		boolean wrapped = false;
		int i = origin;
		int spare = -1;
		int spareTotal = -1;
		// itemIndices must be non-empty, as Random.nextInt(0) throws; the loop ends when i comes
		// back to origin after one wrap.
		while(!wrapped || i != origin)
		{
			if(i == itemIndices.length)
			{
				wrapped = true;
				i = 0;
				continue;
			}
			if(positionLengths[i] == entryCount)
			{
				int index = itemIndices[i];
				if(index >= width)
				{
					++i;
					continue;
				}
				// Items of one length lie back to back, entryCount bytes each. Example:
				// previousTotal 100, index 103 and length 5 give wordStart + 15.
				int offset = wordStart + (index - previousTotal) * entryCount;
				boolean legal = true;
				for(int j=0; j<letterCount; j++)
				{
					if(wordData[letterPositions[j] + offset] != letters[j])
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
				if(answerKey != null && (answerKey[index] & difficulty) != 0)
				{
					++i;
					continue;
				}
				short key = ByteHash.hash(wordData, offset, entryCount);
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
				// options.ends must be sorted for binarySearch; a hash found there is only kept as
				// a spare, and the last such item visited wins.
				if(Arrays.binarySearch(options.ends, key) < 0)
				{
					byteOffset = offset;
					cellCount = index;
					break;
				}
				else
				{
					spareTotal = offset;
					spare = index;
				}
			}
			++i;
		}
		// byteOffset is kept in step with cellCount so both refer to the same item.
		if(wordPuzzle && cellCount == -1)
		{
			cellCount = spare;
			byteOffset = spareTotal;
		}
		// Returns -1 if no item passed, or if every passing hash was in options.ends and
		// wordPuzzle is false.
		return cellCount;
	}

	@Override
	public void setSlots(ArrayList<GridWord> list) { }
	@Override
	public void writeBytes(byte[] bytes, int value) { }
	@Override
	public double getScore() { return 0; }
}

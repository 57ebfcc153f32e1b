/*
 * Holds per-puzzle generation state and gathers short word hashes into a growable buffer. The
 * constructor loads packed word tables and cell lists from the dictionary only when puzzleId is
 * nonzero, and crosswords always get puzzleId 0. addSlot hashes one word, stores up to three
 * hashes on it with flags, and appends the first hash plus any nonzero second or third hash to the
 * buffer. addSlots rebuilds the buffer from those stored hashes, setSeed zeroes matches, and
 * copyHashes or collectHashes return a trimmed copy. The GridWriter overrides mostly record flags,
 * indices and board arrays for subclasses.
 */
package com.weltevia.crossword.generator;

import com.weltevia.util.ByteHash;
import com.weltevia.crossword.model.GameType;
import com.weltevia.crossword.model.Grid;
import com.weltevia.crossword.model.GridWord;
import com.weltevia.crossword.model.WordSpan;
import com.weltevia.app.Dictionary;
import com.weltevia.puzzle.WordIndex;
import com.weltevia.puzzle.WordIndex2;
import com.weltevia.puzzle.WordStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public abstract class PuzzleState implements GridWriter
{
	protected Dictionary library;
	protected GameType type;
	
	protected int puzzleId;
	private int seed;
	
	// Current state
	protected int defaultLength = 5;
	protected Random random;
	protected int hintLimit;
	protected boolean hinted;
	protected int hintIndex;
	protected byte difficulty;
	protected WordSpan options;
	protected boolean revealed;
	protected int minLevel;
	
	// List of single characters
	protected int letterCount;
	protected byte[] letters;
	protected int[] letterPositions;

	// Basic word data
	protected byte[] wordData;
	protected int width;
	protected int[] wordOffsets;
	protected int[] wordStarts;
	protected int[] wordEnds;
	protected int[] wordIndexes;
	protected byte[] wordOrder;
	protected ArrayList<int[]> acrossEntries;
	protected ArrayList<int[]> downEntries;
	protected ArrayList<int[]> acrossCells;
	protected ArrayList<int[]> downCells;
	protected ArrayList<int[]> extraCells;
	protected byte[] answerKey;
	
	// State for access functions
	protected int cellCount;
	protected int entryCount;
	protected int byteOffset;
	protected byte[] cellBytes;
	protected int lengthLimit;
	protected byte[] boardBytes;
	protected int[] rowStarts;
	protected int[] colStarts;
	protected GridListener listener;
	
	protected int totalWords;
	protected short[] answerCodes;
	
	// Algorithm state
	protected boolean wordPuzzle;
	protected int rowCount;
	protected int bufferLength = 0;
	/**
	 * Shared hash buffer; only the first bufferLength entries are meaningful, and it grows by
	 * copying when full.
	 */
	protected short[] buffer = new short[20];
	
	public PuzzleState(Dictionary library, GameType type, int id, int maxHints, Random random, int seed, WordSpan options)
	{
		this.library = library;
		this.type = type;
		// Forcing 0 for crosswords means the table-loading block below is skipped for them,
		// leaving those arrays null.
		this.puzzleId = type == GameType.CROSSWORD ? 0 : id;
		this.seed = seed;
		
		letters = new byte[30];
		letterPositions = new int[30];
		
		if(puzzleId != 0)
		{
			WordStore tl = library.getLengthTable(id);
			WordIndex il = library.getLetterIndex(id);
			this.wordData = tl.getPackedData();
			this.width = tl.getSplitPoint();
			this.wordOffsets = tl.getLowerBounds();
			this.wordStarts = tl.getUpperBounds();
			this.wordEnds = tl.getUpperOffsets();
			this.wordIndexes = tl.getLowerOffsets();
			this.wordOrder = tl.getDataFor(seed);
			
			this.acrossEntries = tl.getPositions();
			this.downEntries = tl.getRanges();
			this.acrossCells = il.getAcrossCells();
			this.downCells = il.getDownCells();
			this.extraCells = il.getExtraCells();
			
			this.answerKey = tl.getWordData();
			this.answerCodes = tl.getHashes();
		}
		
		hintLimit = maxHints;
		// Difficulty is derived only when the block above loaded an answer key; otherwise it stays
		// 0.
		difficulty = answerKey != null ? library.getDecoder().getTypeCode(seed) : 0;
		
		this.random = random;
		this.options = options;
		wordPuzzle = (type == GameType.WORD_PUZZLE);
	}
	
	// This state describes how many hints may be used
	@Override
	public int getCount()
	{
		return hintLimit;
	}

	@Override
	public final boolean isFinished()
	{
		// Reports the hint flag last stored by setCell.
		return hinted;
	}

	@Override
	public final void setCell(boolean hinted, int index)
	{
		this.hinted = hinted;
		this.hintIndex = index;
	}
	
	@Override
	public final void setDirty(boolean solved)
	{
		revealed = solved;
	}
	
	@Override
	public final void writeTable(byte[] grid, int[] rows, int[] cols)
	{
		this.boardBytes = grid;
		rowStarts = rows;
		colStarts = cols;
	}
	
	public void setListener(GridListener listener)
	{
		this.listener = listener;
	}
	
	// Collects every character that is not '?' (at most 30) while no board is set
	protected void collectLetters(byte[] candidate)
	{
		// The count is cleared first so the early return below leaves no letters from a previous
		// call.
		letterCount = 0;
		// Once writeTable has supplied a board, no letters are collected.
		if(boardBytes != null)
			return;
		for(int i = 0; i < candidate.length; i++)
			if(candidate[i] != '?')
			{
				// Letters past the 30-slot arrays are dropped; for example "A??B" yields letters A
				// and B at positions 0 and 3.
				if(letterCount >= 30)
					return;
				
				letters[letterCount] = candidate[i];
				letterPositions[letterCount++] = i;
			}
	}
	
	// Computes the hashes of a word, stores them on it and appends them to the buffer
	@Override
	public void addSlot(GridWord word)
	{
		// Single crossword entries use the hash stored in their page
		WordIndex2 page = null;
		// The page is fetched only for a positive thingType, so it is null otherwise.
		if(word.thingType > 0)
			page = library.getPageTable(word.thingType);
		
		// A crossword word outside a multi-word entry (index -1) takes its hash from the page, so
		// such words need thingType above zero; every other word hashes its own bytes.
		short hashA = (word.wordIndexInMultiWord != -1 || type != GameType.CROSSWORD) ? ByteHash.hash(word.wordBytes, 0, word.wordBytes.length) : page.lookupThingHash(word.wordIndex);
		int length = 1;
		word.shortSlot1 = hashA;
		word.flagOne = true;
		
		short hashB = 0;
		short hashC = 0;
		if(type == GameType.CROSSWORD)
		{
			// Parts of a multi-word entry also hash the whole entry
			if(word.wordIndexInMultiWord != -1)
			{
				byte[] words = page.readThingBytes(word.wordIndex, null, -1, -1);
				hashB = ByteHash.hash(words, 0, words.length);
				word.shortSlot2 = hashB;
				word.flagTwo = true;
				length++;
			}
			else
			{
				word.shortSlot2 = 0;
				word.flagTwo = false;
			}
			
			// Hash stored with the word's clue, if any
			short[] clues = page != null ? page.getSingleClues() : null;
			// A zero clue hash counts as absent, so no third hash is stored.
			if(clues == null || clues[word.wordIndex] == 0)
			{
				word.shortSlot3 = 0;
				word.flagThree = false;
			}
			else
			{
				hashC = clues[word.wordIndex];
				word.shortSlot3 = hashC;
				word.flagThree = true;
				length++;
			}
		}
		else
		{
			word.shortSlot2 = 0;
			word.flagTwo = false;
			word.shortSlot3 = 0;
			word.flagThree = false;
		}
		
		// Buffer
		if(length + bufferLength > buffer.length)
		{
			short[] ba = new short[bufferLength + 10];
			System.arraycopy(buffer, 0, ba, 0, bufferLength);
			buffer = ba;
		}
		buffer[bufferLength++] = hashA;
		// The first hash is always appended, but zero second or third hashes are skipped.
		if(hashB != 0)
			buffer[bufferLength++] = hashB;
		if(hashC != 0)
			buffer[bufferLength++] = hashC;
	}
	
	// Refills the buffer from the hashes already stored on the words
	@Override
	public void addSlots(ArrayList<GridWord> otherWords)
	{
		int count = otherWords.size();
		// Previous buffer contents are discarded; the buffer is rebuilt only from the flags and
		// slots stored on the words.
		bufferLength = 0;
		
		int two = 0;
		for(int i = 0; i < count; i++)
		{
			GridWord word = otherWords.get(i);
			
			// Room is reserved for up to three hashes per word before any are written.
			if(bufferLength + 3 > buffer.length)
			{
				short[] larger = new short[bufferLength + 10];
				System.arraycopy(buffer, 0, larger, 0, bufferLength);
				buffer = larger;
			}
			
			if (word.flagOne)
			{
				buffer[bufferLength++] = word.shortSlot1;
				if (word.cells.length == 2) two++;
			}


			if (word.flagTwo)
			{
				buffer[bufferLength++] = word.shortSlot2;
			}
			
			if (word.flagThree)
			{
				buffer[bufferLength++] = word.shortSlot3;
			}
		}
	}
	
	@Override
	public void setSeed(short match)
	{
		// Zero out every matching hash
		for(int index = 0; index < bufferLength; index++)
			if(buffer[index] == match)
				buffer[index] = 0;
	}
	
	@Override
	public final void reset()
	{
		bufferLength = 0;
		// Clearing the contents as well as the length means stale hashes cannot reappear through a
		// later copy.
		Arrays.fill(buffer, (short)0);
	}
	
	public int getHashCount()
	{
		return bufferLength;
	}
	
	public final short[] collectHashes(Grid grid)
	{
		if (grid != null)
		{
			// With a null grid, the current buffer is copied unchanged.
			addSlots(grid.getWords());
		}
				
		return copyHashes();
	}

	public final short[] copyHashes()
	{
		// The copy is trimmed to bufferLength, so unused capacity is not returned.
		short[] copy = new short[bufferLength];
		System.arraycopy(buffer, 0, copy, 0, bufferLength);
		return copy;
	}
	
	@Override
	public final void setFinished(boolean enabled)
	{
		// Overwrites the flag that the constructor derived from the game type.
		wordPuzzle = enabled;
	}
	
	@Override
	public byte[] readBytes(int offset, int length)
	{
		byte[] result = new byte[length];
		// Copies length bytes starting at the stored byteOffset field; wordData must be loaded and
		// hold byteOffset + length bytes, or arraycopy throws.
		System.arraycopy(wordData, byteOffset, result, 0, length);
		return result;
	}
}

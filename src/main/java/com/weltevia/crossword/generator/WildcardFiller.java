/*
 * Replaces each '?' in a pattern of digit characters with a digit, counting per pattern length and
 * per position how often each digit has been used. The first pattern of a length gets random
 * digits. Later patterns take each wildcard either from the least-used digits at its position or
 * from the more-used ones, chosen by the level's weight. readBytes returns the last filled
 * pattern, and getScore summarizes how digits spread.
 */
package com.weltevia.crossword.generator;

import com.weltevia.crossword.model.GameType;
import com.weltevia.crossword.model.GridWord;

import java.util.ArrayList;
import java.util.Random;

public class WildcardFiller implements GridWriter
{
	private GameType context;
	private ArrayList<GridWord> candidates;
	private int level;
	private byte[] input;

	private int width;
	private int depth;
	private boolean strict;
	private int minLength = 0;
	private int maxLength = 9;
	private int wildLength;
	/**
	 * scratch holds candidate digit offsets, so wildLength may be at most 10; usage and counts
	 * cover pattern lengths 0 to 30.
	 */
	private byte[] scratch = new byte[10];
	private byte[] usage = new byte[31];
	private ArrayList<ArrayList<byte[]>> counts;
	private Random random;

	/**
	 * Percent chance, indexed by level, that a wildcard is forced to a least-used digit; levels 5
	 * and 6 never force by chance.
	 */
	private static final int[] WEIGHTS = new int[] { 100, 80, 60, 40, 20, 0, 0 };

	public WildcardFiller(GameType contextPuzzle, int size, int minWord, int maxWord, int maxRepeat, Random rng)
	{
		context = contextPuzzle;
		width = size;
		depth = 4;
		random = rng;
	}

	@Override
	public void setSeed(short seed) { }

	public void setLevel(int difficulty)
	{
		level = difficulty;
	}

	@Override
	public final void setSlots(ArrayList<GridWord> words)
	{
		candidates = words;

		counts = new ArrayList<ArrayList<byte[]>>();

		for(int n=0; n<=30; n++)
		{
			counts.add(new ArrayList<byte[]>());
			usage[n] = 0;
		}
	}

	/**
	 * wildLength starts at 0, so setMinLength or setMaxLength must run before computeChecksum;
	 * e.g. min 3 and max 9 give 7 digits.
	 */
	public final void setMinLength(int minimum)
	{
		minLength = minimum;
		wildLength = maxLength - minLength + 1;
	}

	public final void setMaxLength(int maximum)
	{
		maxLength = maximum;
		wildLength = maxLength - minLength + 1;
	}

	@Override
	public final void setDirty(boolean b)
	{
	}

	@Override
	public final void setFinished(boolean b)
	{
		strict = b;
	}

	@Override
	public boolean isFinished() { return false; }

	@Override
	public void writeBytes(byte[] bytes, int value) { }
	@Override
	public void writeTable(byte[] bytes, int[] x, int[] y) { }
	@Override
	public void addSlot(GridWord word) { }
	@Override
	public void addSlots(ArrayList<GridWord> words) { }

	@Override
	public byte[] readBytes(int value, int length) { return input; }
	@Override
	public void setCell(boolean antiChain, int value) { }
	@Override
	public void reset() { }
	@Override
	public int getCount() { return depth; }

	@Override
	public int computeChecksum(byte[] bytes)
	{
		input = new byte[bytes.length];
		System.arraycopy(bytes, 0, input, 0, bytes.length);

 		ArrayList<byte[]> slots = counts.get(bytes.length);

		byte using = usage[bytes.length];
		boolean initial = false;

		if(slots.size() == 0)
		{
			initial = true;

			for(int p=0; p<bytes.length; p++)
				slots.add(new byte[wildLength]);
		}

		// most is the average uses per digit, e.g. 14 uses over 7 digits gives 2; a fixed digit
		// used no more than that sets protect, so no wildcard is forced for it.
		int most = using / wildLength;
		boolean protect = false;
		int wilds = 0;

		for(int i=0; i<bytes.length; i++)
		{
			byte[] counter = slots.get(i);

			if(input[i] == '?')
				++wilds;

			else if(counter[input[i] - '0' - minLength] <= most)
				protect = true;
		}

		// When protect is false the pattern must contain a '?', since nextInt(0) throws.
		int wild = protect ? -1 : random.nextInt(wilds);
		int w = 0;

		for(int j=0; j<input.length; j++)
		{
			if(input[j] != '?')
				continue;

			if(initial)
			{
				input[j] = (byte) (minLength + random.nextInt(wildLength) + '0');
			}
			else
			{
				boolean force = (w == wild) || random.nextInt(100) < WEIGHTS[level];
				byte[] counter = slots.get(j);

				int t = 0;

				if(force)
				{
					most = 0;

					// From 0 upward, raise the limit until some digit has at most that many uses,
					// gathering the least-used digits.
					while(t == 0)
					{
						t = 0;

						for(int i=0; i<wildLength; i++)
							if(counter[i] <= most)
								scratch[t++] = (byte) i;

						++most;
					}
				}
				else
				{
					most = (using / wildLength) + 2;
					byte least = (byte) (wildLength / 4);

					// From average plus 2 downward, lower the limit until more than wildLength/4
					// digits have at least that many uses.
					while(t <= least)
					{
						t = 0;

						for(int i=0; i<wildLength; i++)
							if(counter[i] >= most)
								scratch[t++] = (byte) i;

						--most;
					}
				}

				input[j] = (byte) (minLength + scratch[random.nextInt(t)] + '0');
			}

			++w;
		}

		for(int p=0; p<input.length; p++)
		{
			byte[] array = slots.get(p);
			// Digit characters map to slots as value - '0' - minLength; with minLength 3, '5'
			// lands in slot 2.
			array[input[p] - '0' - minLength]++;
		}

		++usage[bytes.length];
		return 0;
	}

	@Override
	public double getScore()
	{
		double value = 0;
		int n = 0;

		for(int i=3; i<=30; i++)
		{
			byte use = usage[i];

			if(use != 0)
			{			
				++n;

				ArrayList<byte[]> slots = counts.get(i);
				double score = 0;

				for(int p=0; p<i; p++)
				{
					byte[] array = slots.get(p);
					int c = 0;

					for(int j=0; j<array.length; j++)
						if(array[j] > 0)
							++c;

					// c is at least 1 for a used length, since every call tallies each position;
					// use 4 with c 2 adds 1. With no used length from 3 to 30 the result is 0/0,
					// NaN.
					score += (double) (use - c) / c;
				}

				value += (score / i);
			}
		}

		return value / n;
	}
}

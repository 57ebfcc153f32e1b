/*
 * Stores multi-token dictionary entries by group and rebuilds text or 16-bit hashes from them.
 * Each group's WordStore keeps every entry as a run of token ids in one shared array, and `starts`
 * marks where each run begins. Token ids fall into three ranges. Values of 10000000 and up encode
 * a single character. Values from 2000000 up point into a length-prefixed byte string. Lower
 * values are word indexes, whose group is index/100000 + 1. setStores and setInfo must be called
 * before computeHashes runs.
 */
package com.weltevia.word.dictionary.data;

import com.weltevia.base.lang.CharacterCodes;
import com.weltevia.word.dictionary.DictionaryInfo;

import java.util.ArrayList;

/** 
 * Word data storage
 */
public class DictionaryData
{
	private WordDictionary info;
	/**
	 * Indexed by group number as given by groupOf; readMultipleWordData leaves slot 0 empty.
	 */
	private WordStore[]    stores;
	
	private ArrayList<int[]> wordLists = new ArrayList<int[]>();
	private ArrayList<int[]> thingLists = new ArrayList<int[]>();
	private ArrayList<int[]> templateLists = new ArrayList<int[]>();
	/**
	 * Single-word stores; computeHashes copies a word token's bytes from them.
	 */
	private WordStoreTable source;
	
	public DictionaryData(WordStoreTable source)
	{
		this.source = source;
	}

	public void clear()
	{
		this.stores = null;
	}

	public WordStore[] getStores()
	{
		return stores;
	}
	
	public void setStores(final WordStore[] stores)
	{
		this.stores = stores;
	}

	public final ArrayList<int[]> getThingLists()
	{
		return thingLists;
	}

	public final ArrayList<int[]> getWordLists()
	{
		return wordLists;
	}
	
	public final ArrayList<int[]> getTemplateLists()
	{
		return templateLists;
	}
	
	public void setInfo(final WordDictionary info)
	{
		this.info = info;
	}
	
	/**
	 * Each group spans 100000 global indexes: 0..99999 gives 1, and 250000 gives 3.
	 */
	public int groupOf(int wordIndex)
	{
		return (wordIndex / 100000) + 1;
	}

	/**
	 * For each entry in groups 2 to 21, concatenates the bytes of its string and word tokens,
	 * skips character tokens, and stores the low 16 bits of a base-31 polynomial hash.
	 */
	public void computeHashes()
	{
		WordStore2[] words = source.getStores();
		// An entry's concatenated bytes must fit in these 200 bytes.
		byte[] token = new byte[200];
		byte[] strings = info.getStringData();
		
		for (int i=2; i<=21; i++)
		{
	        WordStore store = stores[i];
	        int[] starts = store.starts;
	        int[] ids = store.tokens;
	        short[] hashes = store.hashes = new short[store.numberOfEntries];

	        for (int j=0; j<store.numberOfEntries; j++)
	        {
	        	int start = starts[j];
	    		// Needs numberOfEntries+1 slots, so the last entry's end can be read from
	    		// starts[j+1].
	    		int total = starts[j+1] - start;

                int offset = 0;

        		for (int p=0; p<total; p++)
        		{
        			int id = ids[start + p];

			        if (id < 10000000)
			        {
				        int result = 0;

				        if (id >= 2000000)  // string
				        {
					        id -= 2000000;
					        // The first byte gives the string length, read as unsigned 0 to 255;
					        // the bytes follow it.
					        result = strings[id] & 0xFF;

					        for (int q=0; q<result; q++)
					           token[q + offset] = strings[id + 1 + q];
				        }
				        else // word
				        {
				           int dim = (id / 100000) + 1;
				           // A group-2 word at id 100005 with startIndex 100000 has pos 10, so
				           // bytes 10 and 11 are copied.
				           int pos = dim * (id - words[dim].startIndex);

				           for (int q=0; q<dim; q++)
				              token[q + offset] = words[dim].wordBytes[pos + q];
				           
				           result = dim;
				        }

				        offset += result;
			        }
        		}

                long code = 1125899906842597L;

        		for (int q=0; q<offset; q++)
        			code = (code * 31) + token[q];

                hashes[j] = (short)(code & 0xFFFF);
	        }
		}
	}
	
	/**
	 * Joins word and string tokens with single spaces, and attaches character tokens with no space
	 * on either side: "a", '-', "b" gives "a-b". The token at position `gap` becomes "____"; `gap`
	 * counts character tokens too.
	 */
	public String buildText(final DictionaryInfo info, final int id, final int gap, final boolean primary)
	{
		// Go to starts array, go from start to end to get indexes of all the tokens that make up this word
		// For each id go through the standard id routine to return a string
		
        int dim = groupOf(id);
        WordStore store = stores[dim];
		int offset = id - store.startIndex;
        int start = store.starts[offset];
		int total = store.starts[offset+1] - start;
		int[] ids = store.tokens;
		StringBuffer builder = new StringBuffer();
		boolean insertSpace = false;

		for (int i=0; i<total; i++)
		{
			int tid = ids[start + i];
		
			if (tid >= 10000000)
			{
				int code  = tid - 10000000;
				char cval = CharacterCodes.charForCode(code);
				builder.append(cval);
				insertSpace = false;
			}
			else 
			{
				if (insertSpace)
					builder.append(" ");
				
				if (i == gap)
					builder.append("____");
				else
					builder.append(info.textOf(tid, primary));
				
				insertSpace = true;
			}
		}
		
		return builder.toString();
	}
}

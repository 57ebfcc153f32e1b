/*
 * Parses binary dictionary files into in-memory tables. Each public loader resets the buffered
 * cursor (position, remaining) inherited from BinaryFileReader and reads values in a fixed order
 * through a running Checksum. Word, multi-word and thing loaders take a type. Type 0 allocates
 * full-size arrays from header counts and reads data into their tail, while type 1 reads from
 * offset 0 into arrays already allocated. A type 1 call therefore depends on arrays created by an
 * earlier type 0 call.
 */
package com.weltevia.word.dictionary.data;

import com.weltevia.base.games.AppSettings;
import com.weltevia.base.games.GameRegistry;
import com.weltevia.data.io.BinaryFileReader;
import com.weltevia.data.io.Checksum;
import com.weltevia.word.dictionary.DictionaryDescriptor;
import com.weltevia.word.dictionary.DictionaryFileType;
import com.weltevia.word.dictionary.DictionaryFilter2;
import com.weltevia.word.dictionary.DictionaryInfo;
import com.weltevia.word.dictionary.DictionaryItem;
import com.weltevia.word.dictionary.DictionaryList;
import com.weltevia.word.dictionary.DictionaryOptions;
import com.weltevia.word.dictionary.DictionaryProblem;
import com.weltevia.word.dictionary.things.FormatTable;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

/** 
 * Reads dictionary lists, word, thing, category and template data. */ 
public class WordDataReader extends BinaryFileReader
{
	public WordDataReader(final String baseDirectory)
	{
		super(baseDirectory);
	}

	public DictionaryDescriptor readEntry(final Checksum checksum, final AppSettings settings) throws IOException
	{
		position  = 0;
		remaining = 0;
		return readDictionaryEntry(checksum, settings);
	}

	/**
	 * Continues from the current cursor without resetting it. Type indexes that are out of range
	 * map to Unknown instead of failing.
	 */
	public DictionaryItem[] readWordEntries(final Checksum checksum) throws IOException
	{
		DictionaryItem[] items = new DictionaryItem[readInt(checksum)];
		DictionaryFileType[] types = DictionaryFileType.values();
		
		for (int i=0; i<items.length; i++)
		{
			items[i] = new DictionaryItem();
			items[i].setName(readString(checksum));
			items[i].setCount(readInt(checksum));
			int index = readInt(checksum);
			
			if (index >= 0 && index < types.length)
				items[i].setType(types[index]);
			else
				items[i].setType(DictionaryFileType.Unknown);
		}

		return items;
	}
	
	/**
	 * A single entry whose word count differs from the selected config empties the whole list,
	 * including entries already accepted. Any exception becomes an UnreadableFileException that
	 * carries only a message.
	 */
	public DictionaryList readDictionaryList(final Checksum checksum, final DictionaryFilter2 filter) throws UnreadableFileException
	{
		DictionaryList list = new DictionaryList();

		try 
		{
			position = 0;
			remaining = 0;
			DictionaryDescriptor[] dictionaries = new DictionaryDescriptor[readInt(checksum)];
			int count = 0;

			for (int i=0; i<dictionaries.length; i++)
			{
				DictionaryDescriptor descriptor = readDictionaryEntry(checksum, GameRegistry.getSelectedConfig());

				if (descriptor.getWordCount() != GameRegistry.getSelectedConfig().expectedWordCount)
				{
					list.setDictionaries(new DictionaryDescriptor [0]);
					return list; 
				}
				else if (filter.acceptsFile(descriptor))
					dictionaries[count++] = descriptor;
			}

			// When 5 entries are read and 3 pass the filter, the result is trimmed to 3.
			if (count < dictionaries.length)
			{
				DictionaryDescriptor[] final_list = new DictionaryDescriptor [count];

				for (int i=0; i<final_list.length; i++)
					final_list[i] = dictionaries[i];

				list.setDictionaries(final_list);
			}
			else
				list.setDictionaries(dictionaries);
		}
		catch (Exception e)
		{
			throw new UnreadableFileException("Can not read dictionary list file");
		}

		return list;
	}

	/**
	 * Reads four strings, then size, file count and word count. Only a matching word count is
	 * followed by the (mode, handler) pairs, the type indexes and a release time in epoch
	 * milliseconds.
	 */
	private DictionaryDescriptor readDictionaryEntry(final Checksum checksum, final AppSettings settings) throws IOException
	{
		DictionaryDescriptor descriptor = new DictionaryDescriptor();
		descriptor.setName(readString(checksum));
		descriptor.setCode(readString(checksum));
		descriptor.setUrl(readString(checksum));
		descriptor.setDescription(readString(checksum));
		descriptor.setSize(readInt(checksum));
		descriptor.setFileCount(readInt(checksum));
		descriptor.setWordCount(readInt(checksum));

		// Only entries matching the expected word count carry the file and type lists

		if (descriptor.getWordCount() == settings.expectedWordCount)
		{
			DictionaryOptions[] files = new DictionaryOptions[readInt(checksum)];
			DictionaryProblem[] problems = DictionaryProblem.values();

			for (int i=0; i<files.length; i++)
			{
				DictionaryOptions file = new DictionaryOptions();
				file.setMode(readInt(checksum));
				int handler = readInt(checksum);

				// Unlike type indexes, a bad handler index aborts the read with IOException.
				if (handler < 0 || handler >= problems.length)
					throw new IOException("Invalid dictionary handler index: " + handler);

				file.setHandler(problems[handler]);
				files[i] = file;
			}

			descriptor.setFileList(files);

			DictionaryFileType[] types = new DictionaryFileType[readInt(checksum)];
			DictionaryFileType[] values = DictionaryFileType.values();

			for (int i=0; i<types.length; i++)
			{
				int index = readInt(checksum);

				if (index >= 0 && index < values.length)
					types[i] = values[index];
				else
					types[i] = DictionaryFileType.Unknown;
			}

			descriptor.setTypeList(types);
			descriptor.setReleaseDate(new Date(readLong(checksum)));
		}

		return descriptor;
	}

	public void readCategoryData(final DictionaryInfo info, final Checksum checksum) throws IOException
	{
		position  = 0;
		remaining = 0;
		int numCategories = readInt(checksum);
		System.out.println("Total Number of categories: " + numCategories);
		// The names all come first, followed by one length-prefixed int array per name in the same
		// order.
		String[] categoryNames = readStringArray(numCategories, checksum);
		ArrayList<NamedIndex> categories = new ArrayList<NamedIndex>();

		for (int i=0; i<categoryNames.length; i++)
		{
			int[] indexes = readIntArray(readInt(checksum), checksum);
			categories.add(new NamedIndex(categoryNames[i], indexes));
		}

		info.setCategories(categories);
		System.out.println("Successfully read in Category Data, bytes remaining: " + remaining);
	}
	
	/**
	 * Reads three flags, then one record per group 1 to 20. Group i holds fixed-width words of i
	 * bytes each.
	 */
	public void readWordData(final DictionaryInfo info, final Checksum checksum, final int type, final int sortedCount) throws IOException
	{
		WordStoreTable table = info.getDataStore();
		position  = 0;
		remaining = 0;
		boolean playable     = readBoolean(checksum);
		boolean modifiers    = readBoolean(checksum);
		boolean wordLengths  = readBoolean(checksum);
		boolean extendedData = info.getSettings().hasExtendedData();
		
		WordStore2[] stores;
		
		if (type == 0)
		{
			// Slot 0 is unused. Group i starts at global index (i-1)*100000, which matches
			// DictionaryData.groupOf: group 3 starts at 200000.
			stores = new WordStore2[21];
			int[] numWords = readIntArray(20, checksum);
			int[] numMods  = readIntArray(20, checksum);
	
			for (int i=1; i<stores.length; i++)
			{
				int   total = numWords[i-1];
				int   start = (i-1) * 100000;
				int   end   = start + total;
				WordStore2 store = new WordStore2(i, total, start, end);
				stores[i] = store;
				// Only slots 0 and 1 are written, and only when type is 0 and sortedCount > 1.
				store.wordOffsets = new int[sortedCount];
				store.wordBytes   = new byte[total * i];
				store.extraBytes  = new byte[total];
				
				if (extendedData)
					store.extraBytes = new byte[total];

				if (playable)
					store.playable = new byte[total];

				ModifierTable subIndex = new ModifierTable(start);
				store.subIndex = subIndex;
				
				if (modifiers || sortedCount > 1)
					store.subIndex.setModifiers(new byte[total]);
				
				if (wordLengths)
					store.lengthCodes = new byte[total];
					
				// Exception arrays get their full size here so a type 0 read can fill their tail.
				int numMod = numMods[i-1];
				short[] mList = new short[numMod];
				int   [] iList = new int[numMod];
				subIndex.setValues(mList);
				subIndex.setIndexes(iList);
			}
			
			table.setStores(stores);
		}
		else
			stores = table.getStores();
		
		// Read in the word data for each length group
		for (int i=1; i<stores.length; i++)
		{
			WordStore2 store = stores[i];
			int added = readInt(checksum);
			int   start = 0;
			ModifierTable subIndex = store.subIndex;

			if (type == 0 && sortedCount > 1)
			{
				// With numberOfWords 1000 and 300 added, the data lands at word 700, which is byte
				// 700*i.
				start = store.numberOfWords - added;   // set start position in swap area (dynamic structure)
				store.wordOffsets[0] = start;
				store.wordOffsets[1] = added;
			}
			else if (type == 1) // Static structures
				start = 0;

			int numBytes = added * i;
			readBytes(store.wordBytes, start * i, numBytes, checksum);

			if (info.getSettings().hasExtendedData())
				readBytes(store.extraBytes, start, added, checksum);

			if (playable)
				readBytes(store.playable, start, added, checksum);

			if (modifiers)
				readBytes(subIndex.getModifiers(), start, added, checksum);

			int totalModifiers = readInt(checksum);
			
			if (totalModifiers > 0)
			{
				short[] values  = subIndex.getValues();
				int   [] indices = subIndex.getIndexes();
				// Type 0 fills the tail: with 50 slots and 20 read, positions 30 to 49 are filled.
				// All values are read before any indexes.
				int startMod = type == 0 ? values.length - totalModifiers : 0;
				readShorts(values,  startMod, totalModifiers, checksum);
				readInts(indices, startMod, totalModifiers, checksum);
			}
			
			if (wordLengths)
				readBytes(store.lengthCodes, start, added, checksum);
		}
			
		System.out.println("Successfully read in All Word Data, bytes remaining: " + remaining);
	}

	/**
	 * Mirrors readWordData for multi-token entries in groups 1 to 21, filling each group's starts
	 * and token ids in a DictionaryData.
	 */
	public void readMultipleWordData(final DictionaryData data, final Checksum checksum, final int type, int sortedCount) throws IOException
	{
		position  = 0;
		remaining = 0;
		WordStore[] stores;
		
		// Allocate dynamic array size for multiple word data
		if (type == 0)
		{
			stores = new WordStore[22];
			int[] numWord = readIntArray(21, checksum);
			int[] numTok  = readIntArray(21, checksum);
	
			for (int i=1; i<=numWord.length; i++)
			{
				int   total = numWord[i-1];
				int   start = (i-1) * 100000;
				int   end   = start + total;
				stores[i] = new WordStore(i, total, start, end);
				stores[i].firstCounts = new int[sortedCount];
				stores[i].secondCounts  = new int[sortedCount];
				// The extra slot holds the end of the last entry.
				stores[i].starts = new int[total+1];
				stores[i].hashCount = numTok[i-1];
				stores[i].tokens = new int[numTok[i-1]];
			}
			
			data.setStores(stores);
		}
		else
			stores = data.getStores();
		
		for (int i=1; i<stores.length; i++)
		{
			WordStore store = stores[i];
			int added1  = readInt(checksum);
			int added2  = readInt(checksum);
			int start1  = -1;
			int start2  = -1;
			
			if (type == 0)
			{
				// With 500 entries and 200 added, start1 is 300. firstCounts and secondCounts
				// record [start, count], and the final starts slot is set to tokens.length, which
				// closes the last entry.
				start1 = store.numberOfEntries - added1;   // set start position in swap area (dynamic structure)
				start2 = store.hashCount - added2;
				store.firstCounts[0] = start1;
				store.firstCounts[1] = added1;
				store.secondCounts[0]  = start2;
				store.secondCounts[1]  = added2;
				store.starts[store.starts.length-1] = store.tokens.length;
			}
			else if (type == 1) // Static structures
				start1 = start2 = 0;

			readInts(store.starts, start1, added1, checksum);
			readInts(store.tokens, start2, added2, checksum);
		}
			
		System.out.println("Successfully read in All Multiple Word Data, bytes remaining: " + remaining);
	}
	
	/**
	 * Reads a compact count of postfixes, each a length byte followed by raw bytes. Next comes a
	 * wiki-postfix count that is only logged, then an int count of template records passed to
	 * FormatTable.
	 */
	public void readPostfixesAndTemplates(final DictionaryInfo info, final Checksum checksum, final String code) throws IOException
	{
		position  = 0;
		remaining = 0;

		byte len = 0;
		int count = readCompactInt(checksum);
		ByteHolder[] holders = new ByteHolder [count];

		for (int i=0; i<count; i++)
		{
			if (remaining < 1) fill(checksum);
			// The length byte is signed, so 127 is the largest length accepted; larger values
			// become negative and throw.
			len = buffer[position++]; --remaining;

			if (len < 0)
				throw new IOException("Invalid postfix length: " + len);

			byte[] b = new byte [len];
			// Refills when fewer than len bytes are buffered, copies straight from the buffer,
			// then advances the cursor by len.
			if (remaining < len) fill(checksum);
			for (int j=0; j<len; j++)
			    b[j] = buffer[position+j];
			position += len; remaining -= len;
			
			holders[i] = new ByteHolder();
			holders[i].data = b;
		}
		
		info.setPostfixes(holders);
		
		int wpCount = readCompactInt(checksum);
		System.out.println("Number Of WikiPostfixes: " + wpCount);
		
		int numTemplates = readInt(checksum);
		System.out.println("Number Of Templates: " + numTemplates);

		if (numTemplates > 0)
			FormatTable.registerFormats(info, readRecords(numTemplates, checksum));
	}
	
	/**
	 * Per-thing arrays have numThings+1 slots and are read from index 1. Type 1 additionally reads
	 * short values, positions (modes 1 and 5 only), string offsets, mapping tables and entry
	 * groups.
	 */
	public void readThingData(final DictionaryInfo info, final Checksum checksum, final int type, int sortedCount) throws IOException
	{
		WordDictionary dict = info.getIndexStore();
		position  = 0;
		remaining = 0;
		int offset = 1;
		
		// Allocate dynamic array size for thing data
		if (type == 0)
		{
			int numThings = readInt(checksum);
			dict.setWordCount(numThings);
			System.out.println("Total Number of All Things: " + numThings);
			dict.setSortedIndexes(new int[sortedCount]);
			dict.setWordLengths(new byte[numThings+1]);
			dict.setPatternBytes(new byte[numThings+1]);
			dict.setBaseScores(new byte[numThings+1]);
			dict.setWordRefs(new int[numThings+1]);
			dict.setRefFlags(new byte[numThings+1]);
			dict.setWordOffsets(new int[numThings+1]);
			int sizeOfMeta = readInt(checksum);
			System.out.println("Size Of All Thing Data: " + sizeOfMeta);
			dict.setFlagBytes(new byte[sizeOfMeta]);
			int sizeOfStrings = readInt(checksum);
			System.out.println("Size of All UTF8 data: " + sizeOfStrings);
			dict.setStringData(new byte[sizeOfStrings]);
		}

		int numThings = dict.getWordCount();
		int added  = readInt(checksum);
		System.out.println("Thing Data Read, Number of things: " + added);
		int addedBytes = readInt(checksum);
		System.out.println("Thing Data Read, Size Of Thing Data: " + addedBytes);
		int addedChars = readInt(checksum);
		System.out.println("Size of UTF8 data: " + addedChars);
		
		if (type == 0)
		{
			// With 1000 things and 400 added, slots 601 to 1000 are filled and sortedIndexes
			// becomes [600, 400]. This needs sortedCount of at least 2.
			offset = numThings - added + 1;
			dict.getSortedIndexes()[0] = numThings - added;
			dict.getSortedIndexes()[1] = added;
		}

		// read 8 bit elements
		readBytes(dict.getWordLengths(), offset, added, checksum);
		readBytes(dict.getPatternBytes(), offset, added, checksum);
		readBytes(dict.getBaseScores(), offset, added, checksum);
		
		// read 16 bit elements
		if (type == 1)
		{
			short[] baseValues = new short[added + 1];
			readShorts(baseValues, 1, added, checksum);
			dict.setShortValues(baseValues);

			if (GameRegistry.getSelectedConfig().mode == 1 || GameRegistry.getSelectedConfig().mode == 5)
				dict.setPositions(readIntArray(added + 2, checksum));
		}
		
		// read reference elements
		readInts(dict.getWordRefs(), offset, added, checksum);
		readBytes(dict.getRefFlags(), offset, added, checksum);
		readInts(dict.getWordOffsets(), offset, added, checksum);
	
		// read strings and meta data
		int offMeta = type == 0 ? dict.getFlagBytes().length - addedBytes: 0;
		readBytes(dict.getFlagBytes(), offMeta, addedBytes, checksum);

		int offStr = type == 0 ? dict.getStringData().length - addedChars : 0;
		readBytes(dict.getStringData(), offStr, addedChars, checksum);
		
		if (type == 1)
		{
			int numStrings = readInt(checksum);
			System.out.println("Number of UTF8 Strings: " + numStrings);
			dict.setStringOffsets(readIntArray(numStrings, checksum));
			int numTables = readInt(checksum);
			System.out.println("Thing Data Read, Number Of Mapping Tables: " + numTables);

			for (int i=0; i<numTables; i++)
			{
				int numMappings = readInt(checksum);
				int[] mappings = readCompactIntArray(numMappings, checksum);
				info.setMapping(info, i, mappings);
			}
			
			int numEntries = readInt(checksum);
			MappingEntry[] entries = new MappingEntry [numEntries];

			for (int i=0; i<numEntries; i++)
			{
				int category = readCompactInt(checksum);
				// Each entry is a compact category, eight int lengths, then eight int arrays of
				// those lengths.
				int[] refs = readIntArray(8, checksum);
				ArrayList<int[]> lookup = new ArrayList<int[]>();

				for (int j=0; j<refs.length; j++)
					lookup.add(readIntArray(refs[j], checksum));

				entries[i] = new MappingEntry(category, lookup);
			}
			
			dict.setEntryGroups(entries);
		}
			
		System.out.println("Successfully read in All Thing Data, bytes remaining: " + remaining);
	}
}

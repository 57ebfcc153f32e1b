/*
 * Holds one dictionary's metadata and the per-type word tables that turn stored bytes into words.
 * The constructor builds, for types 1 to 5, a WordStore, a WordIndex over it and a WordIndex2 over
 * both. decodeWord starts at the WordIndex2 page table and either hands off to the letter index or
 * reads bytes from the store. decodeBytes then converts the bytes with the decoder chosen in
 * setRelease, optionally through a mapping picked by the store's ModifierTable. storeTable fills
 * the key, name, value and word-offset arrays that getWord, decodeField and the lazily built word
 * records read. Instances sort by sort order, then by sort name.
 */
package com.weltevia.app;

import com.weltevia.config.AppConfig;
import com.weltevia.language.GeneratorOptions;
import com.weltevia.language.Languages;
import com.weltevia.crossword.generator.BaseGenerator;
import com.weltevia.puzzle.ByteData;
import com.weltevia.word.dictionary.data.ModifierTable;
import com.weltevia.words.dictionary.DictionaryManager;
import com.weltevia.puzzle.WordIndex;
import com.weltevia.puzzle.WordIndex2;
import com.weltevia.puzzle.WordStore;
import com.weltevia.knowledge.thing.ResolvedNameThing;
import com.weltevia.knowledge.thing.ThingFactory;

import java.io.File;

public class Dictionary implements Comparable {
  private String language;
  private String localeCode;
  private String sortName;
  private int sortOrder;
  private int wordCount;
  private int rank;
  /**
   * These three arrays are indexed by word type 1 to 5; slot 0 stays null, so the getters return
   * null for type 0.
   */
  private WordStore[] headers;
  private WordIndex2[] tables;
  private WordIndex[] blocks;
  private DictionaryFile[] entries;
  private String[] ids;
  private Release release;
  private BaseGenerator.ColumnCounts[] requiredUpdates;
  private BaseGenerator.ColumnCounts[] optionalUpdates;
  private int entryCount;
  private BaseGenerator.CountMatrix[] wordClasses;
  private AppConfig config;
  private int score;
  private int revision;
  private int version;
  private int size;
  private StorageLocation storage;
  private String path;
  private File file;
  private boolean installed;
  private GeneratorOptions decoder;
  private ResolvedNameThing[] cachedWords;
  private int[] wordOffsets;
  private int[] nameIndexes;
  private int[] valueIndexes;
  private int[] keys;
  private int[] auxIndexes;
  /**
   * Mapping definitions chosen by a store modifier, counted from 1: modifier 3 reads mappings[2].
   */
  private ByteData[] mappings = null;

  @Override
  public int compareTo( Object to ) {
    return compareBySortOrder( (Dictionary)to );
  }
  
  /**
   * Pads the revision to three digits for 0 to 99 and leaves the version unpadded: language "de",
   * version 3, revision 7 gives "de_3_007.zip", and revision 12 gives "de_3_012.zip".
   */
  public static String zipFileName( AppConfig config, String languageId ) {
    if (config.dictionaryRevision<10) {
      return languageId+"_"+config.dictionaryVersion+"_00"+config.dictionaryRevision+".zip";
    } else {
      return languageId+"_"+config.dictionaryVersion+"_0"+config.dictionaryRevision+".zip";
    }
  }

  /**
   * A downloaded archive is kept as language_uilanguage_version.zip, for example "de_en_001.zip",
   * the name that DictionaryListView.loadDictionaryList reads back.
   */
  public static String savedFileName( AppConfig config, String languageId ) {
    return String.format( "%s_%s_%03d.zip", languageId, config.languageCode, config.dictionaryVersion );
  }

  /**
   * Uses the same revision padding as zipFileName but adds no extension: version 3, revision 7
   * gives "dictionary_list_3_007".
   */
  public static String listName( AppConfig config ) {
    if (config.dictionaryRevision<10) {
      return "dictionary_list_"+config.dictionaryVersion+"_00"+config.dictionaryRevision;
    } else {
      return "dictionary_list_"+config.dictionaryVersion+"_0"+config.dictionaryRevision;
    }    
  }

  public boolean matchesType( int a ) {
    return (config.dictionaryType==a);
  }
  
  public final Release getRelease() {
    return release;
  }

  /**
   * Must run before decodeBytes is used, because the decoder is looked up here from the release
   * name.
   */
  public final void setRelease( Release release ) {
    this.release = release;
    this.decoder = Languages.getInstance().getLanguage(release.getName());
  }

  // clear the caches
  public void resetCaches() {
    for (int n=1; n<=5; n++) {
      headers[n].release();
      blocks[n].release();
      tables[n].release();
    }
  }
  
  public Dictionary( AppConfig config ) {
    this.config = config;

    // Each WordIndex is built over the store of its own type, and each WordIndex2 over both, so
    // one type's three objects share one store.
    headers = new WordStore[6];
    blocks = new WordIndex[6];
    tables = new WordIndex2[6];
    for (int p=1; p<=5; p++) {
      headers[p] = new WordStore( p );
      blocks[p] = new WordIndex( headers[p], p );
      tables[p] = new WordIndex2( p, headers[p], blocks[p] );
    }
  }

  public final String[] getIds() {
    return ids;
  }

  public final void setIds( String[] ids ) {
    this.ids = ids;
  }

  public final void setEntries( DictionaryFile[] entries ) {
    this.entries = entries;
  }

  /**
   * Linear search that returns the first entry whose name matches exactly, or null; setEntries
   * must have been called first.
   */
  public DictionaryFile findEntry( String fileName ) {

    for (int i = 0; i<entries.length; i++) {
      if (entries[i].getName().equals( fileName )) {
        return entries[i];
      }
    }

    return null;
  }

  public StorageLocation getStorage() {
    return storage;
  }

  public void setStorage( StorageLocation storage ) {
    this.storage = storage;
  }

  public File getFile() {
    return file;
  }

  public void setFile( File file ) {
    this.file = file;
  }

  public String getPath() {
    return path;
  }
  
  public void setPath( String path ) {
    this.path = path;
  }

  public boolean isInstalled() {
    return installed;
  }

  public void setInstalled( boolean installed ) {
    this.installed = installed;
  }

  public int getRevision() {
    return revision;
  }

  public void setRevision( int revision ) {
    this.revision = revision;
  }

  public String getLocaleCode() {
    return localeCode;
  }

  public void setLocaleCode( String localeCode ) {
    this.localeCode = localeCode;
  }

  public int getWordCount() {
    return wordCount;
  }

  public void setWordCount( int wordCount ) {
    this.wordCount = wordCount;
  }

  public int getSize() {
    return size;
  }

  public void setSize( int size ) {
    this.size = size;
  }

  public int getVersion() {
    return version;
  }

  public void setVersion( int version ) {
    this.version = version;
  }

  public String getSortName() {
    return sortName;
  }

  /**
   * name must not be empty, and only its first character can change: "apple" becomes the decoder's
   * upper-case 'a' followed by "pple".
   */
  public void setSortName( String name, GeneratorOptions decoder ) {
    // a lower-case first letter is converted through the decoder
    if (Character.isLowerCase( name.charAt( 0 ) )) {
      sortName = decoder.toUpperChar( name.charAt( 0 ) )+name.substring( 1 );
    }
    else {
      sortName = name;
    }
  }

  public int getRank() {
    return rank;
  }

  public void setRank( int rank ) {
    this.rank = rank;
  }

  public int getScore() {
    return score;
  }

  public void setScore( int score ) {
    this.score = score;
  }

  public String getLanguage() {
    return language;
  }

  public void setLanguage( String language ) {
    this.language = language;
  }

  public void setSortOrder( int sortOrder ) {
    this.sortOrder = sortOrder;
  }

  public BaseGenerator.CountMatrix[] getWordClasses() {
    return wordClasses;
  }

  public void setWordClasses( BaseGenerator.CountMatrix[] wordClasses ) {
    this.wordClasses = wordClasses;
  }

  public final int getEntryCount() {
    return entryCount;
  }

  public final void setEntryCount( int entryCount ) {
    this.entryCount = entryCount;
  }

  public final BaseGenerator.ColumnCounts[] getRequiredUpdates() {
    return requiredUpdates;
  }

  public final void setRequiredUpdates( BaseGenerator.ColumnCounts[] requiredUpdates ) {
    this.requiredUpdates = requiredUpdates;
  }

  public final BaseGenerator.ColumnCounts[] getOptionalUpdates() {
    return optionalUpdates;
  }

  public final void setOptionalUpdates( BaseGenerator.ColumnCounts[] optionalUpdates ) {
    this.optionalUpdates = optionalUpdates;
  }

  /**
   * Orders by ascending sortOrder and breaks ties by sortName, which must be set on both objects;
   * compareTo casts its argument, so any non-Dictionary throws ClassCastException.
   */
  public int compareBySortOrder( Dictionary to ) {

    if (sortOrder<to.sortOrder)
      return -1;
    if (sortOrder>to.sortOrder)
      return 1;

    return sortName.compareTo( to.sortName );
  }

  /**
   * Current means the release name equals that of the manager's current dictionary, and false is
   * returned when there is none.
   */
  public boolean isCurrent() {
    if (DictionaryManager.getInstance().getCurrent()==null) {
      return false;
    }
    return (this.getRelease().getName( ).equals( DictionaryManager.getInstance().getCurrent().getRelease().getName() ));
  }

  public boolean isOtherStorage( int otherStorage ) {
    return (this.getRelease().getWordCount() != otherStorage);
  }

  public WordStore getLengthTable( int type ) {
    return headers[type];
  }

  public WordIndex getLetterIndex( int type ) {
    return blocks[type];
  }

  public WordIndex2 getPageTable( int type ) {
    return tables[type];
  }

  public GeneratorOptions getDecoder() {
    return decoder;
  }

  public void setMappings( ByteData[] mappings ) {
    this.mappings = mappings;
  }
  
  // decode a word. If flag bit 2 is set for the entry the letter index is used,
  // otherwise the word is read from the word store of the given type.
  public String decodeWord( int type, int index, int lengthLimit, boolean decodeIdiom ) {
    WordIndex2 table = getPageTable( type );

    // The thing index is read as unsigned 16 bits, so a stored -1 becomes 65535; lengthLimit
    // reaches only the letter-index path.
    boolean isFirst = (table.getFlags()[index] & 2)!=0;
    int thingIndex = table.getThingIndexes()[index] & 0xFFFF;

    if (isFirst) {
      return getLetterIndex( type ).decodeWord( this, thingIndex, lengthLimit, decodeIdiom );
    }
    else {
      return decodeWordAt( type, thingIndex, decodeIdiom );
    }
  }

  // decode the word at a particular position in the word store of the given type
  public String decodeWordAt( int type, int thingIndex, boolean decodeIdiom ) {
    // The length class found for the thing index also serves as the number of bytes decoded,
    // starting at offset 0.
    int l = headers[type].findLengthClass( thingIndex );
    return decodeBytes(headers[type].readWord( l, thingIndex ),0,l,thingIndex,type,decodeIdiom);
  }
  
  // decode the indicated bytes in the header index supplied. The thing index is used to possibly look up which 
  // mapping is used to convert the bytes into a string form.
  public String decodeBytes( byte[] bytes, int n, int l, int thingIndex, int headerIndex, boolean decodeIdiom ) {
    String word;

    ModifierTable headerChunk = headers[headerIndex].getIndex();
    
    // map the word bytes using the decoder
    int segmentIndex;
    // With no modifier table, or modifier 0, the plain decoder is used; a modifier m picks
    // mappings[m-1], and only that path uses decodeIdiom.
    if (headerChunk==null || (segmentIndex = headerChunk.getModifier( thingIndex ))==0) {
      word = decoder.decode( bytes, n, l );
    } else {
      byte[] mappingDef = mappings[segmentIndex-1].data;
      word = decoder.decodeMapped( bytes, n, l,  mappingDef, decodeIdiom );
    }

    return word;
  }
  
  // retrieve a word as a string of text, using the word offsets array
  public String getWord( int wordIndex ) {
    // Returns null until storeTable has stored header 3's array; words are decoded from type 3
    // with no length limit.
    if (wordOffsets==null) {
      return null;
    }
    
    return decodeWord( 3, wordOffsets[wordIndex], -1, true );
  }
  
  public String getEntryName( int index ) {
    return getWordRecord( index ).resolveName( this );
  }
  
  // build the word records for all word offsets
  public void loadWordRecords() {
    // Slot 0 is left null, so getWordRecord(0) returns null; wordOffsets must already be stored.
    cachedWords = new ResolvedNameThing[wordOffsets.length];

    for (int n=1; n<wordOffsets.length; n++) {
      cachedWords[n] = (ResolvedNameThing) ThingFactory.createThing( this, 3, 0, wordOffsets[n] );
    }
  }

  public ResolvedNameThing getWordRecord( int index ) {
    // Records are built on the first request and then reused; resetCaches does not clear them.
    if ( cachedWords==null) {
      loadWordRecords();
    }
    return cachedWords[index];
  }
  
  // store an index table for the given header; a count above 99 prints the described entries
  public void storeTable( Dictionary dict, int headerIndex, int count, int[] array ) {
    
    // For header 1, count selects the target: 0 keys, 1 nameIndexes, 2 valueIndexes, 3 auxIndexes.
    // Header 3 stores wordOffsets whatever the count, and other headers store nothing.
    if (headerIndex==1) {
      if (count==0) keys = array;
      else if (count==1) nameIndexes = array;
      else if (count==2) valueIndexes = array;
      else if (count==3) auxIndexes = array;
    } else if (headerIndex==3) {
      wordOffsets = array;
    }

    if (count>99) {
      // Prints each entry from 1 on as "n: name", using describeField on dict.
      for (int n=1; n<array.length; n++) {
        System.out.println(""+n+": "+describeField( dict, n ));
      }
    }
  }

  // Decode the type 4 word referenced by the keys, name or value table. String is null if
  // there is no such table for the header index.
  public String decodeField( int headerIndex, int index ) {
    int wordIndex = -1;
    
    // The numbering differs from storeTable: 2 reads keys, 3 nameIndexes and 4 valueIndexes; any
    // other header leaves -1, so null is returned.
    if (headerIndex==2) {
      // A keys table of length 0 or 1 has no entry past slot 0, so "Unknown" is returned.
      if (keys.length<=1) {
        return "Unknown";
      }
      wordIndex = keys[index];
      
    } else if (headerIndex==4) {
      wordIndex = valueIndexes[index];
    }
    else if (headerIndex==3) {
      wordIndex = nameIndexes[index];
    }
    
    return (wordIndex!=-1 ? decodeWord(4, wordIndex, -1, true) : null);
  }
  
  // describe by giving the index
  public String describeField( Dictionary dict, int index ) {

    // Entry 0 has no description; any other index takes the name of the base thing that
    // ThingFactory builds from dict.
    if (index==0) {
      return null;

    } else {
      return ThingFactory.createBase( dict, index ).getName( );
    }
  }

  public void updateTables(int fileIndex) {
    // Updates only page tables 1 to 4; table 5 is not touched.
    for (int n=1; n<=4; n++) {
      tables[n].updateWordState(this, fileIndex);
    }
  }
}

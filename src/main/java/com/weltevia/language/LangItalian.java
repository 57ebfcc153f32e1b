/*
 * Italian settings with a frequency-ordered alphabet, an uppercase letter set and a fixed word
 * length limit.
 */
package com.weltevia.language;

import com.weltevia.app.platform.Constants.DictionaryIds;

public class LangItalian extends GeneratorOptions
{
  private static final String[] labels = new String[] { "Pronuncia","Sillabazione","Traduzione","Etimologia / Derivazione","Etimologia","Derivazione"};
  /**
   * The letters in order of frequency; getFrequencyOrder returns a copy as a String.
   */
  private static final char[] alphabet = new char[] {'i', 'a', 'e', 'r', 'o', 't', 's', 'n', 'c', 'm', 'l', 'g', 'p', 'd', 'v', 'u', 'b', 'z', 'f', 'h', 'q', 'k', 'x', 'y', 'w', 'j'};
    
  public LangItalian()
  {
    super();
  }

  
  @Override
  public int getLengthLimit(boolean paidLegalVersion)
  {
    // The limit is 8 whether or not paidLegalVersion is set.
    return 8;
  }
  
  @Override
  public String getFrequencyOrder()
  {
    // Builds a new String from the array each call, leaving the shared array unchanged.
    return new String(alphabet);
  }

  @Override
  public String getCode()
  {
    return "it";
  }
  
  @Override
  public int getNameId() {
    return DictionaryIds.ITALIAN;
  }
  
  @Override
  public String getUpperLetters()
  {
    // Holds 21 letters; J, K, W, X and Y from the frequency array are absent.
    return "AOIERTCLNSPGMDUBFVZHQ";
  }

}

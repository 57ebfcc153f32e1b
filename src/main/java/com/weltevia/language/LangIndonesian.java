/*
 * Indonesian settings that supply a frequency order from a fixed letter array and accept only
 * codes that are neither letters nor 31.
 */
package com.weltevia.language;

import com.weltevia.app.platform.Constants.DictionaryIds;
import com.weltevia.config.CharClasses;

public class LangIndonesian extends GeneratorOptions
{

  /**
   * The letters in order of frequency; getFrequencyOrder hands out a copy as a String.
   */
  private static final char[] alphabet = new char[] {'a', 'n', 'e', 'k', 'i',
    'u', 'r', 'm', 't', 's', 'g', 'l', 'p', 'o', 'b', 'd', 'h', 'c', 'y', 'j', 'f', 'w', 'v', 'z', 'x', 'q'};
    
  public LangIndonesian()
  {
    super();
  }
  
  @Override
  public String getFrequencyOrder()
  {
    // A new String on each call, so callers cannot alter the shared array.
    return new String(alphabet);
  }

  @Override
  public String getCode()
  {
    return "id";
  }
  
  @Override
  public int getNameId() {
    return DictionaryIds.INDONESIAN;
  }
  
  @Override
  public String getUpperLetters()
  {
    return "ANIEURGKTLSBPMODHJCYWZFV";
  }

  private static final int[] thresholds = new int[] {
      500,   1000,  2000,   4500, 7000,  10000, 20000, 40000, 62000};

  
  @Override
  public boolean isValidCode(int c)
  {
    // True only when CharClasses.isLetter rejects c and c is not 31; any letter code, or 31, gives
    // false.
    return !CharClasses.isLetter(c) && c != 31;
  }

}

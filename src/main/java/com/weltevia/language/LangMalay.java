/*
 * Malay settings: code ms, its dictionary name id and an uppercase letter set, while isValidCode
 * returns false for every code.
 */
package com.weltevia.language;

import com.weltevia.app.platform.Constants.DictionaryIds;

public class LangMalay extends GeneratorOptions
{

  public LangMalay()
  {
    super();
  }

  @Override
  public String getCode()
  {
    return "ms";
  }
  
  @Override
  public int getNameId() {
    return DictionaryIds.MALAY;
  }
  
  @Override
  public String getUpperLetters()
  {
    return "ANEIRUKGTSLPBMODHJCYWVFZX";
  }

  @Override
  public boolean isValidCode(int c)
  {
    return false;
  }

}

/*
 * Afrikaans settings: code af, its dictionary name id and an uppercase letter set including Ë,
 * with isValidCode rejecting every code.
 */
package com.weltevia.language;

import com.weltevia.app.platform.Constants.DictionaryIds;

public class LangAfrikaans extends GeneratorOptions
{

  public LangAfrikaans()
  {
    super();
  }
  
  @Override
  public String getCode()
  {
    return "af";
  }
  
  @Override
  public int getNameId() {
    return DictionaryIds.AFRIKAANS;
  }
  
      
  @Override
  public String getUpperLetters()
  {
    return "EARSIONKLTDPMUGBVWYHFËJ";
  }

  
  @Override
  public boolean isValidCode(int c)
  {
    return false;
  }

}

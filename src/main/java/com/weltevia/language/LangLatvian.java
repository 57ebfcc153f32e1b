/*
 * Latvian settings: code lv, its dictionary name id and an uppercase letter set including Ā, Ē, Ī,
 * Ū and Š, with isValidCode rejecting every code.
 */
package com.weltevia.language;

import com.weltevia.app.platform.Constants.DictionaryIds;

public class LangLatvian extends GeneratorOptions
{
    
  public LangLatvian()
  {
    super();
  }

  @Override
  public String getCode()
  {
    return "lv";
  }
  
  @Override
  public int getNameId() {
    return DictionaryIds.LATVIAN;
  }
  
  @Override
  public String getUpperLetters()
  {
    return "SAIERLNTKODUMPVĀJBZGĪŪĒŠCFŽĶHĻŅČ";
  }
  
  
  @Override
  public boolean isValidCode(int c)
  {
    return false;
  }

}

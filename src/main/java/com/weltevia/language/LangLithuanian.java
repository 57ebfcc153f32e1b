package com.weltevia.language;

import com.weltevia.app.platform.Constants.DictionaryIds;
import com.weltevia.config.CharClasses;

public class LangLithuanian extends GeneratorOptions
{

  /**
   * The letters q, w, x and y are added on top of the native alphabet. They also appear in the
   * alphabet and the frequency order.
   */
  private static char[] extraChars = new char[] {'q', 'w', 'x', 'y'};

  public LangLithuanian()
  {
    super();
  }

  @Override
  public String getCode()
  {
    return "lt";
  }

  @Override
  public int getNameId() {
    return DictionaryIds.LITHUANIAN;
  }
  
  @Override
  public String getCharsetName()
  {
    // ISO-8859-4 is a single-byte encoding, so each char takes one byte.
    return "ISO-8859-4";
  }
  
  @Override
  public String getLowerAlphabet() {
    return "aąbcčdeęėfghiįyjklmnoprsštuųūvzžqwxy";
  }
  
  @Override
  public String getFrequencyOrder() {
    return "asirnlkoteuėpdvmbgjšyžūzfčchąęįqwxy";
  }

  @Override
  public String getExtraLetters()
  {
    return new String(extraChars);
  }

  /**
   * The upper set is shorter than the lower set: Ą, Ę, Į and Q, W, X, Y are left out.
   */
  @Override
  public String getUpperLetters()
  {
    return "ASIRNLKOTEUĖPDVMBGJŠYŽŪZFČCH";
  }

  /**
   * A code is valid exactly when CharClasses counts it as a letter.
   */
  @Override
  public boolean isValidCode(int c)
  {
    return CharClasses.isLetter(c);
  }

}

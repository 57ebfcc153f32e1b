/*
 * Japanese settings built on katakana and a few kanji: fixed alphabet, common and upper letter
 * strings, a code-point test for letters, UTF-16BE as charset, no word breaks and level 7.
 */
package com.weltevia.language;

import com.weltevia.app.platform.Constants.DictionaryIds;

public class LangJapanese extends GeneratorOptions
{

  public LangJapanese()
  {
    super();
  }
  
  @Override
  public String getCode()
  {
    return "ja";
  }
  
  @Override
  public int getNameId() {
    return DictionaryIds.JAPANESE;
  }
  
  @Override
  public String getLowerAlphabet()
  {
    return "アイウエオカガキギクグケゲコゴサシジスセソタダチテデトドナニネノハバパヒビピフ" +
           "ブプヘベペホボポマミムメモヤユヨラリルレロワヴ";
  }

  @Override
  public String getCommonLetters()
  {
    return "アイウエオカガキギコサジスセソタチテデドナバパビフブプベボマミメモラリルレ" +
           "医国大女学政教生社神音";
  }
  
  /**
   * This letter set mixes katakana with a few kanji. All of them lie inside the ranges isLetter
   * accepts.
   */
  @Override
  public String getUpperLetters()
  {
    return "ーンスルトッリラアイク・ドウフカシロタバレチィジグマブキコュパオテプニベャサハデナガダェビボムケピズツエメゴセネミモョワ" + 
      "屋ソ州ペポノヒヴ子車計ギホ馬ヤ大ォ小ゲ"; 
  }
  
  @Override
  public boolean isLetter(char c)
  {
    // Accepts ASCII lowercase, the CJK ideograph block up to 0x9FBF, hiragana and katakana;
    // uppercase ASCII such as 'A' (0x41) falls outside every range and returns false.
    return   c >= 'a' && c <= 'z' ||
             c >= 0x4E00 && c <= 0x9FBF ||   // Kanji
             c >= 0x3040 && c <= 0x309f ||   // Hiragana
             c >= 0x30a0 && c <= 0x30ff;     // Katakana
  }

  @Override
  public boolean isValidCode(int c)
  {
    // Only code 5 is valid.
    return c == 5;
  }

  @Override
  public boolean usesWordBreaks()
  {
    return false;
  }
  
  @Override
  public int getLevel()
  {
    return 7;
  }
  
  @Override
  public String getCharsetName()
  {
    // UTF-16BE stores each of these BMP characters in exactly two bytes.
    return "UTF-16BE";
  }
  

}

/*
 * Korean settings built on Hangul syllables: fixed alphabet, common and upper letter strings, a
 * range test for letters, UTF-16BE as charset, no word breaks and level 6.
 */
package com.weltevia.language;

import com.weltevia.app.platform.Constants.DictionaryIds;

public class LangKorean extends GeneratorOptions
{

  public LangKorean()
  {
    super();
  }
  
  @Override
  public String getCode()
  {
    return "ko";
  }
  
  @Override
  public int getNameId() {
    return DictionaryIds.KOREAN;
  }
  
  @Override
  public String getCharsetName()
  {
    return "UTF-16BE";
  }
  
  @Override
  public boolean usesWordBreaks()
  {
    return false;
  }
  
  @Override
  public String getLowerAlphabet()
  {
    return "가고교그나니다데도드라레로루리마메모미바버베보브비빌" +
           "사세소스시아안알에엘오요윌유이장제조존천카케코크클토파페" +
           "프피하호후";          
  }

  @Override
  public String getCommonLetters()
  {
    return "가고교국극기농대라리모미발비사생선세수스시신아에여연영왕" +
           "우이인자장전정제조지체컴파프피해";
  }
  
  @Override
  public String getUpperLetters()
  {
    // Every syllable here lies within 0xAC00 to 0xD7AF, so isLetter accepts each one.
    return "스리이트아라기나드레비로마도프시바지자크사주오가타수우니미무파르고다장어코구카버하소치조베피브티인토대루" +
      "노러전키디터테그일네린세해래개거계보양메발차호모원당포배두클즈슬커케물끼산새플에운페관성쥐속귀집글블" +
      "의콜말화목랑간제방게체골초류부궁추와요웨위유란랜";
  }
  
  @Override
  public boolean isLetter(char c)
  {
    // Besides ASCII lowercase, accepts the Hangul syllable and jamo blocks, enclosed CJK letters
    // and the halfwidth and fullwidth forms; fullwidth A (0xFF21) passes, ASCII 'A' does not.
    return   c >= 'a' && c <= 'z' ||
             c >= 0xAC00 && c <= 0xD7AF ||   // Hangul Syllables
             c >= 0x1100 && c <= 0x11FF ||   // Hangul Jamo
             c >= 0x3130 && c <= 0x318F ||   // Hangul Compatibility Jamo
             c >= 0x3200 && c <= 0x32FF ||   // Enclosed CJK Letters and Months
             c >= 0xA960 && c <= 0xA97F ||   // Hangul Jamo Extended-A
             c >= 0xD7B0 && c <= 0xD7FF ||   // Hangul Jamo Extended-B
             c >= 0xFF00 && c <= 0xFFEF;     // Halfwidth and Fullwidth Forms
  }

  @Override
  public boolean isValidCode(int c)
  {
    // Only code 5 is valid, as for Japanese.
    return c == 5;
  }

  @Override
  public int getLevel()
  {
    return 6;
  }
  

}

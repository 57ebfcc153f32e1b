/*
 * Builds an on-screen keyboard for a language code. A chain of code checks picks a three-entry row
 * array and two strings, one of letter keys and one of digit and symbol keys. Each string becomes
 * a Character list, cased by a static override or the stored preference, and is passed with both
 * row arrays to KeyboardLayout. Codes that share a layout fold into one code, and any unmatched
 * code becomes en with the QWERTY defaults.
 */
package com.weltevia.language;

import com.weltevia.game.state.AppSettings;
import com.weltevia.game.state.SettingsStore;
import java.util.ArrayList;

public class KeyboardLayouts
{
  
  /**
   * Each letter row array sums to the length of the letter string it is used with: 10+9+7 = 26
   * QWERTY letters here, and Spanish's 10+9+8 = 27 adds Ñ.
   */
  private static final int[] defaultRows = new int[]{10, 9, 7};
  private static final int[] frenchRows = new int[]{10, 10, 6};
  private static final int[] germanRows = new int[]{10, 9, 7};
  private static final int[] russianRows = new int[]{11, 11, 9};
  private static final int[] ukrainianRows = new int[]{11, 11, 9};
  private static final int[] bulgarianRows = new int[]{11, 11, 8};
  private static final int[] serbianRows = new int[]{11, 11, 9};
  private static final int[] greekRows = new int[]{8, 9, 7};
  private static final int[] spanishRows = new int[]{10, 9, 8};
  /**
   * Row sizes for the digit and symbol keys, used for every language; 10+10+6 matches the 26
   * characters of the default symbol string.
   */
  private static final int[] finalRows = new int[]{10, 10, 6};

  /**
   * When overrideUppercase is set, uppercaseEnabled decides the case instead of the
   * keyboardUppercase setting, which defaults to true.
   */
  public static boolean overrideUppercase = false;
  public static boolean uppercaseEnabled = false;
  
  /** Return a keyboard for a supported language that matched the passed language code; other codes get the en layout. */
  public static KeyboardLayout forLanguage(String code) {
    
      // Set up alphabetic and other char lists.
    ArrayList<Character> alphaChars = new ArrayList<Character>();
    ArrayList<Character> otherChars = new ArrayList<Character>();
    String alphaCharsStr = "QWERTYUIOPASDFGHJKLZXCVBNM";
    String otherCharsStr = "0123456789-/:;()$&@\".,?!'+";
    
    int[] rows = defaultRows;
    
    // A null code throws NullPointerException here. Branches with no rows assignment keep the
    // 10/9/7 default, and ru, bg, sr and uk keep the default digits and punctuation.
    if (code.equals("de")) {
      rows = germanRows;
      otherCharsStr = "0123456789-ÄÖÜßÉ/:;()$&@\".";
      alphaCharsStr = "QWERTZUIOPASDFGHJKLYXCVBNM";
    } else if (code.equals("es")) {
      rows = spanishRows;
      otherCharsStr = "0123456789-ÁÉÍÓÚÜ/:;()$&@\"";
      alphaCharsStr = "QWERTYUIOPASDFGHJKLZXCVBNMÑ";
    } else if (code.equals("fr")) {
      rows = frenchRows;
      otherCharsStr = "0123456789-ÂÃÇÈÉÊÎÏÔ/:;()$";
      alphaCharsStr = "AZERTYUIOPQSDFGHJKLMWXCVBN";
    } else if (code.equals("ru")) {
      rows = russianRows;
      alphaCharsStr = "ЙЦУКЕНГШЩЗХФЫВАПРОЛДЖЭЯЧСМИТЬБЮ";
    } else if (code.equals("bg")) {
      rows = bulgarianRows;
      alphaCharsStr = "ЯВЕРТЪУИОПЮАСДФГХЙКЛШЩЗЬЦЖБНМЧ";
    } else if (code.equals("cs")) {
      rows = germanRows;
      otherCharsStr = "0123456789-ÁČĎÉĚÍŇÓŘŠŤÚŮÝŽ";
      alphaCharsStr = "QWERTZUIOPASDFGHJKLYXCVBNM";
    } else if (code.equals("da") || code.equals("no")) {
      otherCharsStr = "0123456789-ÅÆØ/:;()$&@\".,?";
      alphaCharsStr = "QWERTYUIOPASDFGHJKLZXCVBNM";
      // The layout carries da for both da and no; the hr and sv branches fold sh and fi the same
      // way.
      code = "da";
    } else if (code.equals("el")) {
      rows = greekRows;
      otherCharsStr = "0123456789-ΆΈΉΊΌΎΏΪΫ/:;()$";
      alphaCharsStr = "ΕΡΤΥΘΙΟΠΑΣΔΦΓΗΞΚΛΖΧΨΩΒΝΜ";
    } else if (code.equals("hr") || code.equals("sh")) {
      rows = germanRows;
      otherCharsStr = "0123456789-ĆČĐŠŽ/:;()$&@\".";
      alphaCharsStr = "QWERTZUIOPASDFGHJKLYXCVBNM";
      code = "hr";
    } else if (code.equals("it")) {
      otherCharsStr = "0123456789-ÀÉÍÚ/:;()$&@\".,";
      alphaCharsStr = "QWERTYUIOPASDFGHJKLZXCVBNM";
    } else if (code.equals("hu")) {
      rows = germanRows;      
      otherCharsStr = "0123456789-ÁÉÍÓÖŐÚÜ/:;()$&";
      alphaCharsStr = "QWERTZUIOPASDFGHJKLYXCVBNM";
    } else if (code.equals("nl")) { 
      otherCharsStr = "0123456789-ËÏÖ/:;()$&@\".,?";
      alphaCharsStr = "QWERTYUIOPASDFGHJKLZXCVBNM";
    } else if (code.equals("pl")) {
      rows = germanRows;
      otherCharsStr = "0123456789-ĄĆĘŁŃÓŚŹŻ/:;()$";
      alphaCharsStr = "QWERTZUIOPASDFGHJKLYXCVBNM";
    } else if (code.equals("pt")) {
      otherCharsStr = "0123456789-ÁÂÃÇÉÊÍÓÔÕÚ/:;$";
      alphaCharsStr = "QWERTYUIOPASDFGHJKLZXCVBNM";
    } else if (code.equals("ro")) {
      otherCharsStr = "0123456789-ÂĂÎȘȚ/:;()$&@\".";
      alphaCharsStr = "QWERTYUIOPASDFGHJKLZXCVBNM";
    } else if (code.equals("sl")) {
      rows = germanRows;
      otherCharsStr = "0123456789-ČŠŽ/:;()$&@\".,?";
      alphaCharsStr = "QWERTZUIOPASDFGHJKLYXCVBNM";
    } else if (code.equals("sk")) {
      rows = germanRows;
      otherCharsStr = "0123456789-ÁÄČĎÉÍĽŇÓÔÚÝŠŤŽ";
      alphaCharsStr = "QWERTZUIOPASDFGHJKLYXCVBNM";
    } else if (code.equals("sr")) {
      rows = serbianRows;
      alphaCharsStr = "ЉЊЕРТЗУИОПШАСДФГХЈКЛЧЋSЏЦВБНМЂЖ";
    } else if (code.equals("sv") || code.equals("fi")) {
      code = "sv";
      otherCharsStr = "0123456789-ÄÅÖÇ/:;()$&@\".,";
      alphaCharsStr = "QWERTYUIOPASDFGHJKLZXCVBNM";
    } else if (code.equals("tr")) {
      otherCharsStr = "0123456789-ÇĞİÖŞÜ/:;()$&@\"";
      alphaCharsStr = "QWERTYUIOPASDFGHJKLZXCVBNM";
    } else if (code.equals("uk")) {
      rows = ukrainianRows;
      alphaCharsStr = "ЙЦУКЕНГШЩЗХФІВАПРОЛДЖЄЯЧСМИТЬБЮ";
    } else {
      // Any other code, such as ja, gets the QWERTY letters and default symbols under the code en.
      code = "en";
    }

      // Get the keyboard uppercase setting.
    SettingsStore settings = AppSettings.getInstance().getStore();
    boolean uppercase;
    if (overrideUppercase)
      uppercase = uppercaseEnabled;
    else
      uppercase = settings.getBoolean("preferences.keyboardUppercase", true);
      
    // Fetched even when uppercase is kept. getCurrentLanguage throws a RuntimeException in the
    // paid version and returns null before setLangCode has run, and a null lang makes the
    // lowercase loops throw.
    GeneratorOptions lang = Languages.getInstance().getCurrentLanguage();
    
    // Each char becomes one list entry in string order, lowered through the language's toLowerChar
    // rather than Character.toLowerCase.
    for (int i = 0; i < alphaCharsStr.length(); i++)
      if (uppercase) alphaChars.add(alphaCharsStr.charAt(i));
      else           alphaChars.add(lang.toLowerChar(alphaCharsStr.charAt(i)));

    for (int i = 0; i < otherCharsStr.length(); i++)
      if (uppercase) otherChars.add(otherCharsStr.charAt(i));
      else           otherChars.add(lang.toLowerChar(otherCharsStr.charAt(i)));
                 
    // finalRows lays out the symbol list for every language.
    return new KeyboardLayout(code, alphaChars, rows, otherChars, finalRows); 
    
  }
  
}

/*
 * Supplies the Persian settings: an Arabic-script alphabet, separate uppercase and ranked letter
 * lists, a letter test over a code-point range, no word breaks, a minimum length of 4, the
 * UTF-16BE charset and a single accepted code.
 */
package com.weltevia.language;

import com.weltevia.app.platform.Constants.DictionaryIds;

public class PersianLanguage extends GeneratorOptions {
    public static String alphabet = "\u0622\u0626\u0627\u0628\u062a\u062c\u062d\u062e\u062f\u0631\u0632\u0633\u0634\u0639\u0641\u0642\u0644\u0645\u0646\u0647\u0648\u067e\u0686\u0698\u06a9\u06af\u06cc";
    
    @Override
    public String getCode() {
        return "fa";
    }
    
    @Override
    public String getLowerAlphabet() {
        return alphabet;
    }
      
    @Override
    public String getUppercaseAlphabet() {
        return "\u0621\u0623\u0625\u0626\u0627\u0628\u0629\u062a\u062b\u062c\u062d\u062e\u062f\u0631\u0632\u0633\u0634\u0635\u0636\u0637\u0639\u063a\u0641\u0642\u0643\u0644\u0645\u0646\u0647\u0648\u064a";
    }

    @Override
    public String getUpperLetters() {
        return "\u0627\u06CC\u0631\u0648\u0646\u0644\u06a9\u062a\u0633\u0645\u0628\u062f\u0647\u06af\u067e\u0634\u0632\u0641\u062c\u062e\u0686\u0642\u0622\u063a\u0698\u0637\u0639\u062d\u0626\u0635\u0630";
    }
    
    @Override
    public int getNameId() {
        return DictionaryIds.PERSIAN;
    }

    @Override
    public boolean isLetter(char ch) {
        // The range runs from U+0600 to U+0800 inclusive. Every code point in the three strings
        // above, from U+0621 to U+06CC, falls inside it, while Latin letters fall outside.
        return ch >= '\u0600' && ch <= '\u0800';
    }
    
    @Override
    public boolean usesWordBreaks() {
        return false;
    }
    
    @Override
    public int getMinLength() {
        return 4;
    }

    @Override
    public String getCharsetName() {
        return "UTF-16BE";
    }

    @Override
    public boolean isValidCode(int code) {
        // Only code 5 is accepted. Every other value, negatives included, returns false.
        return code == 5;
    }
}

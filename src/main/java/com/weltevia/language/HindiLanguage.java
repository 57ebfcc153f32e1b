/*
 * Hindi language options: code hi, the UTF-16BE charset, minimum length 8, no word breaks and
 * ligature support. isLetter takes the whole Devanagari block U+0900–U+097F, and isValidCode
 * accepts only code 5.
 */
package com.weltevia.language;

import com.weltevia.app.platform.Constants;

public class HindiLanguage extends GeneratorOptions {
    /**
     * Lists independent vowels and consonants only. The uppercase alphabet is a shorter list that
     * leaves some of them out, for example ऍ and ङ.
     */
    private static String lowerAlphabet = "अआइईउऊऍएऐऑओकखगघङचछजझञटठडढणतथदधनपफबभमयरलवशषसह";
    
    @Override
    public String getCode() { return "hi"; }
    @Override
    public int getNameId() { return Constants.DictionaryIds.hindi; }
    @Override
    public boolean usesWordBreaks() { return false; }
    @Override
    public String getLowerAlphabet() { return lowerAlphabet; }
    @Override
    public String getUppercaseAlphabet() { return "अआइईउऊएऑकखगघचजञटडणतथदधनपफबभमयरलवशषसह"; }
    @Override
    public String getUpperLetters() { return "\u093e\u094d\u0930\u0932\u0928\u093f\u0915\u0938\u0940\u092e\u0947\u091f\u0917\u094b\u092c\u092a\u0921\u0902\u0935\u0924\u092f\u093c\u091c\u0941\u0939\u0942\u0926\u091a\u0936\u0948\u092b\u0949\u0905\u0907\u0906\u0916\u0918\u0923\u0908\u092d\u0925\u0927\u090f\u0937\u091b\u0901\u0909\u094c\u0920\u091d\u0913\u090a\u0911\u0922\u0945\u0910\u0943\u0914"; }
    @Override
    public boolean isLetter(char c) {
        return c >= '\u0900' && c <= '\u097F';
    }
    @Override
    public int getMinLength() {
        return 8;
    }
    @Override
    public String getCharsetName() {
        // Encodes every char in two bytes, most significant byte first, so Devanagari needs no
        // single-byte code page.
        return "UTF-16BE";
    }
    @Override
    public boolean isValidCode(int code) {
        return code == 5;
    }
    @Override
    public boolean hasLigatures() {
        return true;
    }
}

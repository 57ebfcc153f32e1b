/*
 * Greek language options: code el, the Windows-1253 charset, minimum length 3, a 24-letter
 * alphabet and frequency order, and uppercase lists with tonos and dialytika forms. encode calls
 * the base encoder and then rewrites a trailing final-sigma byte. isValidCode adds code 31 to the
 * CharClasses control check.
 */
package com.weltevia.language;

import com.weltevia.app.platform.Constants;
import com.weltevia.config.CharClasses;

public class GreekLanguage extends GeneratorOptions {
    private static final String[] sectionNames = new String[] { "Ετυμολογία", "Μεταφράσεις", "Προφορά" };
    private static String lowerAlphabet = "αβγδεζηθικλμνξοπρστυφχψω";
    private static String letterOrder = "αοετινσρκμυπληωγδφθχζβξψ";

    @Override
    public String getCode() { return "el"; }
    
    @Override
    public int getNameId() { return Constants.DictionaryIds.greek; }
    
    @Override
    public String getUppercaseAlphabet() { return "ΑΆΒΓΔΕΈΖΗΉΘΙΊΪΚΛΜΝΞΟΌΠΡΣΤΥΎΫΦΧΨΩΏ"; }
    @Override
    public String getLowerAlphabet() { return lowerAlphabet; }
    @Override
    public String getFrequencyOrder() { return letterOrder; }
    @Override
    public String getUpperLetters() { return "ΑΟΣΙΡΤΝΚΛΠΜΆΕΊΌΥΓΔΈΒΗΎΦΧΖΉΩΘΞΏΪΨ"; }
    
    @Override
    public boolean isLetter(char c) {
        // The two ranges leave out U+03C2, the final sigma that falls between ρ and σ. So ς
        // returns false, as do accented lowercase forms such as ά, which lie below α.
        return (c >= "α".charAt(0) && c <= "ρ".charAt(0)) || (c >= "σ".charAt(0) && c <= "ω".charAt(0));
    }

    @Override
    public int getMinLength() { return 3; }

    @Override
    public String getCharsetName() { return "Windows-1253"; }

    // a trailing final sigma (0xf2) is stored as a regular sigma (0xf3)
    @Override
    public byte[] encode(String s) {
        byte[] b = super.encode(s);
        // Only the last byte is checked, so a final sigma anywhere else stays 0xf2. A null or
        // empty result is returned untouched.
        if(b != null && b.length != 0 && b[b.length - 1] == (byte)0xf2) b[b.length-1] = (byte)0xf3;
        return b;
    }
    
    @Override
    public boolean isValidCode(int code) {
        // Code 31 is rejected here on top of whatever isControl rejects.
        return !CharClasses.isControl(code) && code != 31;
    }
}

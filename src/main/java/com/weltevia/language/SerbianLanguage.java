/*
 * Supplies the Serbian Cyrillic settings on top of AbstractCyrillicLanguage. The alphabet holds
 * the 30 Serbian letters, then seven further Cyrillic letters, then Latin i, v and x, 40 in all.
 * The class also provides a matching frequency ranking, the uppercase letters, the final letters,
 * the ISO-8859-5 charset, a null dictionary address and a code filter.
 */
package com.weltevia.language;

import com.weltevia.config.CharClasses;
import com.weltevia.app.platform.Constants.DictionaryIds;

public class SerbianLanguage extends AbstractCyrillicLanguage {
    
    private static String alphabet = "абвгдђежзијклмнњљопрстћуфхцчџшюяыьэйщivx"; // Serbian letters + i, v, x
    /**
     * The two literals join into 40 letters, the same set as alphabet in another order. The last
     * ten, starting at ю, keep alphabet's own tail order.
     */
    private static String frequencyOrder = "аиеорнтсвклмпдјзгбцчњшфљжћђухџюяыьэ" + 
                                           "йщivx";
    private static byte[] letterCodes = { -48, -40, -43, -34, -32, -35, -30, -31,
            -46, -38, -37, -36, -33, -44, -8, -41, -45, -47, -26, -25, -6, -24, -28, 
            -7, -42, -5, -14, -29, -27, -1, -18, -17, -21, -20, -19, -39, -23, 105, 118,
            120 };
    private static byte[] letterIndices = { 0, 9, 6, 17, 19, 14, 21, 20, 2, 11, 12,
            13, 18, 4, 10, 8, 3, 1, 26, 27, 15, 29, 24, 16, 7, 22, 5, 23, 25, 28, 30,
            31, 32, 33, 34, 35, 36, 37, 38, 39 };
    /**
     * All 13 letters also appear in alphabet: the ten trailing letters, plus љ, у and х.
     */
    private static String finalLetters = "љюяыьэйщухivx"; // ending letters
    private static int[] frequencyThresholds = { 500, 1000, 2000, 3000, 4000, 8000, 12000,
            18000, 30000 };
    
    @Override
    public String getCode() {
        return "sr";
    }
    
    @Override
    public int getNameId() {
        return DictionaryIds.SERBIAN;
    }
    
    @Override
    public String getLowerAlphabet() {
        return alphabet;
    }
    
    @Override
    public String getFrequencyOrder() {
        return frequencyOrder;
    }
    
    @Override
    public String getUpperLetters() {
        return "АИРОЕКНТЛСВУЈМПДБГЦЧЗШЊХЉЏФЖЋ";
    }
    
    @Override
    public String getFinalLetters() {
        return finalLetters;
    }

    /**
     * letterCodes holds the ISO-8859-5 bytes of the letters, not the Windows-1251 ones of the
     * other Cyrillic languages.
     */
    @Override
    public String getCharsetName() {
        return "ISO-8859-5";
    }

    @Override
    public String getDictionaryUrl() {
        return null;
    }
    
    @Override
    public boolean isValidCode(int code) {
        // Rejects any code that CharClasses.isPunctuation flags, and also code 31. Everything
        // else, negative codes included, passes.
        return !CharClasses.isPunctuation(code) &&
               code != 31;
    }
}

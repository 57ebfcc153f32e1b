/*
 * Hungarian language options: code hu, the ISO-8859-2 charset, a 35-letter alphabet including á,
 * é, í, ó, ö, ő, ú, ü and ű, its frequency order, an uppercase list, the extra letters q, w and x,
 * and no dictionary URL. The getters return the static strings, and the byte tables beside them
 * are tied to letterOrder and lowerAlphabet.
 */
package com.weltevia.language;

import com.weltevia.app.platform.Constants;

public class HungarianLanguage extends GeneratorOptions {
    private static final String[] sectionNames = new String[] { "Fordítások", "Kiejtés" };
    private static String lowerAlphabet = "aábcdeéfghiíjklmnoóöőpqrstuúüűvwxyz";
    // letterOrder encoded in ISO-8859-2
    // extra letters (q, w and x here) match bytes 113,119,120
    private static String letterOrder = "etalsknároziégmdbvóyhujpföőcíüúűxwq";
    /**
     * Has one entry per letter of letterOrder, so any edit to letterOrder must be mirrored here
     * and in letterPermutation.
     */
    private static byte[] encodedLetters = new byte[] {
        101,116,97,108,115,107,110,(byte)225,114,111,122,105,(byte)233,103,109,100,98,118,
        (byte)243,121,104,117,106,112,102,(byte)246,(byte)245,99,(byte)237,(byte)252,(byte)250,(byte)251,120,119,113
    };
    // index in lowerAlphabet of each letter of letterOrder
    private static byte[] letterPermutation = new byte[] {
        (byte)5,(byte)25,(byte)0,(byte)14,(byte)24,(byte)13,(byte)16,(byte)1,(byte)23,(byte)17,(byte)34,(byte)10,
        (byte)6,(byte)8,(byte)15,(byte)4,(byte)2,(byte)30,(byte)18,(byte)33,(byte)9,(byte)26,
        (byte)12,(byte)21,(byte)7,(byte)19,(byte)20,(byte)3,(byte)11,(byte)28,(byte)27,(byte)29,
        (byte)32,(byte)31,(byte)22
    };
    /**
     * Only these three letters are extra. Every accented letter belongs to lowerAlphabet.
     */
    private static String extraLetters = "qwx";
    
    @Override
    public String getCode() { return "hu"; }
    @Override
    public int getNameId() { return Constants.DictionaryIds.hungarian; }
    
    @Override
    public String getCharsetName() { return "ISO-8859-2"; }
    @Override
    public String getLowerAlphabet() { return lowerAlphabet; }
    @Override
    public String getFrequencyOrder() { return letterOrder; }
    /**
     * Leaves out Q, W and X, the three extra letters.
     */
    @Override
    public String getUpperLetters() { return "ASRLEKNZOTÁIGYMÉPDBCÓUVFHÖJŐÍÚÜŰ"; }
    @Override
    public String getExtraLetters() { return extraLetters; }
    @Override
    public String getDictionaryUrl() { return null; }
}

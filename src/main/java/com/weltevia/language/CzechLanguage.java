/*
 * Czech language options: code cs, the ISO-8859-2 charset, a 41-letter lowercase alphabet and a
 * frequency order over the same letters. The getters hand out the static strings themselves. q and
 * w are reported as extra letters, and no dictionary URL is given.
 */
package com.weltevia.language;

import com.weltevia.app.platform.Constants;

public class CzechLanguage extends GeneratorOptions {
    private static final String[] sectionNames = new String[] { "výslovnost", "dělení", "předchozí/následující", "etymologie", "překlady" };
    /**
     * Lists 41 letters in alphabetical order, with each accented letter placed after its base
     * letter. letterOrder contains exactly these letters in a different order.
     */
    private static String lowerAlphabet = "aábcčdďeéěfghiíjklmnňoópqrřsštťuúůvwxyýzž";
    /**
     * encodedLetters and letterPermutation are built from this string and lowerAlphabet, so
     * editing either string means rebuilding both tables entry for entry.
     */
    private static String letterOrder = "oenavltimírupskdhcázjyřýěšébčžůgfňúxťóďwq";
    // letterOrder encoded in ISO-8859-2
    // extra letters (q and w here) match bytes 113,119
    private static byte[] encodedLetters = new byte[] {
        111,101,110,97,118,108,116,105,109,(byte)237,114,117,112,115,107,100,104,99,
        (byte)225,122,106,121,(byte)248,(byte)253,(byte)236,(byte)185,(byte)233,98,(byte)232,(byte)190,
        (byte)249,103,102,(byte)242,(byte)250,120,(byte)187,(byte)243,(byte)239,119,113
    };
    // index in lowerAlphabet of each letter of letterOrder
    private static byte[] letterPermutation = new byte[] {
        (byte)21,(byte)7,(byte)19,(byte)0,(byte)33,(byte)17,(byte)28,(byte)13,(byte)18,(byte)14,(byte)24,(byte)30,
        (byte)23,(byte)26,(byte)16,(byte)5,(byte)12,(byte)3,(byte)1,(byte)38,(byte)15,(byte)36,
        (byte)25,(byte)37,(byte)9,(byte)27,(byte)8,(byte)2,(byte)4,(byte)39,(byte)32,(byte)11,
        (byte)10,(byte)20,(byte)31,(byte)35,(byte)29,(byte)22,(byte)6,(byte)34,(byte)40
    };
    private static String extraLetters = "qw";
    
    @Override
    public String getCode() { return "cs"; }
    @Override
    public int getNameId() { return Constants.DictionaryIds.czech; }
    /**
     * Overrides the base charset with ISO-8859-2, which is the encoding encodedLetters is tied to.
     */
    @Override
    public String getCharsetName() { return "ISO-8859-2"; }
    @Override
    public String getLowerAlphabet() { return lowerAlphabet; }
    @Override
    public String getFrequencyOrder() { return letterOrder; }
    /**
     * Lists uppercase letters in their own order, independent of letterOrder. It contains neither
     * Q nor W, the two extra letters.
     */
    @Override
    public String getUpperLetters() { return "AKOELRNTSIVPÁBMDUÍCHČYŠÝŘJZŽĚÉGFŮŇĎÓXŤÚ"; }
    @Override
    public String getExtraLetters() { return extraLetters; }
    /**
     * Returns null instead of a URL, as the Finnish and Hungarian options also do.
     */
    @Override
    public String getDictionaryUrl() { return null; }
}

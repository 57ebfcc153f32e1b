package com.weltevia.language;

import java.util.ArrayList;

/**
 * Keys of an on-screen keyboard: the letters and the digits-and-symbols page, each with the number
 * of keys in every row.
 */
public class KeyboardLayout {
    public final String code;
    public final ArrayList<Character> letters;
    public final int[] letterRowLengths;
    public final ArrayList<Character> symbols;
    public final int[] symbolRowLengths;

    public KeyboardLayout(String code, ArrayList<Character> letters, int[] letterRowLengths,
            ArrayList<Character> symbols, int[] symbolRowLengths) {
        this.code = code;
        this.letters = letters;
        this.letterRowLengths = letterRowLengths;
        this.symbols = symbols;
        this.symbolRowLengths = symbolRowLengths;
    }
}

/*
 * Translates negative integer codes from -42 to -1 into single punctuation or symbol characters
 * through one switch. Any code without a case gets '/'.
 */
package com.weltevia.language;

/**
 * Maps a subset of integer codes to punctuation and special symbols.
 */
public class SymbolMapper {
    
    /**
     * Each case returns at once, so no case falls through. Code -3, zero, positive codes and
     * values below -42 all reach the final '/'.
     */
    public static char codeToSymbol(int code) {
        switch (code) {
            case -42: return '<';
            case -41: return '>';
            case -40: return '_';
            case -39: return '\u2019';
            case -38: return '\'';
            // charAt(0) on a one-character literal gives the same char as writing the escape
            // directly.
            case -37: return "\u00d7".charAt(0);
            case -36: return "\u00b0".charAt(0); // degree
            case -35: return "\u00bb".charAt(0);
            case -34: return "\u00ab".charAt(0);
            case -33: return "\u201d".charAt(0);
            case -32: return "\u201c".charAt(0);
            case -31: return "\u201e".charAt(0);
            case -30: return '.';
            case -29: return "\u2014".charAt(0);
            case -28: return '~';
            case -27: return "\u2026".charAt(0);
            case -26: return "\u00bf".charAt(0);
            case -25: return "\u00a1".charAt(0);
            case -24: return '@';
            case -23: return '=';
            case -22: return '+';
            case -21: return ';';
            case -20: return '%';
            case -19: return '?';
            case -18: return '!';
            case -17: return '"';
            case -16: return ')';
            case -15: return '(';
            case -14: return '&';
            case -13: return ',';
            case -12: return ' ';
            case -11: return ':';
            // -10 yields U+FFFF, a Unicode noncharacter, and -9 yields the zero-width non-joiner,
            // U+200C.
            case -10: return '\uFFFF';
            case -9: return '\u200C';
            case -8: return '\uff1d';
            case -7: return '\u30fb';
            // -8, -6 and -5 give the fullwidth equals sign, hyphen-minus and comma. -7 gives the
            // katakana middle dot.
            case -6: return '\uff0d';
            case -5: return '\uff0c';
            case -4: return "\u00b7".charAt(0);
            case -2: return "\u2013".charAt(0);
            case -1: return '-';
        }
        return '/';
    }
}

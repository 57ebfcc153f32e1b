/*
 * Holds one language's letters and frequency ranking, builds the reversed ranking and the set of
 * letters allowed in words at construction, then answers size, position and index lookups against
 * the alphabet array.
 */
package com.weltevia.language;

import java.util.HashSet;

public class Alphabet {
    private char[] alphabet;
    private char[] frequencyOrder;
    private char[] excludedLetters;
    private char[] extraLetters;
    private char[] reversedRanking;
    HashSet<Character> letterSet = new HashSet<Character>();
    
    public Alphabet(char[] alphabet, char[] frequencyOrder,
            char[] excludedLetters, char[] extraLetters) {
        this.alphabet = alphabet;
        this.frequencyOrder = frequencyOrder;
        this.excludedLetters = excludedLetters;
        this.extraLetters = extraLetters;
        // Copies frequencyOrder back to front into a new array. For example, {'a','e','s'} becomes
        // {'s','e','a'}. Unlike excludedLetters, frequencyOrder must not be null, since its length
        // is read here.
        reversedRanking = new char[frequencyOrder.length];
        for (int i = 0; i < frequencyOrder.length; i++) {
            reversedRanking[i] = frequencyOrder[frequencyOrder.length - i - 1];
        }
        
        // Set of letters that can occur in a word
        for (int i = 0; i < alphabet.length; i++) {
            letterSet.add(alphabet[i]);
        }
        
        // A null excludedLetters skips removal, which leaves every alphabet letter in letterSet.
        for (int i = 0; excludedLetters != null && i < excludedLetters.length; i++) {
            letterSet.remove(excludedLetters[i]);
        }
    }
    
    public int size() {
        return alphabet.length;
    }
    
    public char letterAt(int idx) {
        return alphabet[idx];
    }
    
    public char[] getReversedRanking() {
        return reversedRanking;
    }
    
    /**
     * Scans the array in order and returns the first matching position, or -1 when the letter is
     * absent.
     */
    public int indexOf(char letter) {
        for (int i = 0; i < alphabet.length; i++) {
            if (letter == alphabet[i]) {
                return i;
            }
        }
        return -1;
    }
}

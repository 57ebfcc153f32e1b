/*
 * Checks the GeneratorOptions that Languages returns for a language code. It covers encoding words
 * to dictionary bytes and decoding them back, case mapping and normalizing by locale, and writing
 * direction. It also covers decoding with an accent mapping. Every code that LanguageManager lists
 * must resolve to a language, and an unknown code falls back to English.
 */
package com.weltevia.language;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.weltevia.config.LanguageManager;

import org.junit.Test;

public class LanguagesTest {

    private static GeneratorOptions language(String code) {
        return Languages.getInstance().getLanguage(code);
    }

    @Test
    public void englishWordIsStoredAsLetterIndexesFromA() {
        GeneratorOptions english = language("en");
        byte[] bytes = english.encode("puzzle");
        Alphabet alphabet = english.getAlphabet();
        for (int i = 0; i < bytes.length; i++) {
            // Each English byte is 'a' plus the letter's index in the language's alphabet.
            assertEquals('a' + alphabet.indexOf("puzzle".charAt(i)), bytes[i]);
        }
        assertEquals("puzzle", english.decode(bytes));
        assertTrue(english.isSupported());
    }

    @Test
    public void greekWordEndsInSigmaAsTheDictionaryStoresIt() {
        GeneratorOptions greek = language("el");
        byte[] bytes = greek.encode("λογος");
        assertArrayEquals(new byte[] {(byte) 0xeb, (byte) 0xef, (byte) 0xe3, (byte) 0xef, (byte) 0xf3}, bytes);
        // The final ς is encoded like σ, so decoding ends in σ.
        assertEquals("λογοσ", greek.decode(bytes, 0, bytes.length));
        assertEquals("ΛΟΓΟΣ", greek.toUpperCaseLocale(greek.decode(bytes)));
        // Greek resolves to a language but reports isSupported false, unlike English.
        assertFalse(greek.isSupported());
    }

    @Test
    public void everyCodeReachesALanguageWhoseLettersSurviveTheDictionaryEncoding() {
        String[] codes = LanguageManager.getInstance().getSupportedCodes();
        for (String code : codes) {
            GeneratorOptions lang = language(code);
            assertNotNull(code, lang);
            String letters = lang.getLowerAlphabet();
            // Encoding and decoding each lower-case alphabet must give it back unchanged, so no
            // letter is lost or merged with another.
            assertEquals(code, letters, lang.decode(lang.encode(letters)));
        }
        assertEquals("la", language("la").getCode());
        assertEquals("en", Languages.getInstance().getSupportedCode("xx"));
    }

    @Test
    public void caseAndNormalizingFollowTheLanguage() {
        assertEquals("İSTANBUL", language("tr").toUpperCaseLocale("istanbul"));
        assertEquals('ı', language("tr").toLowerChar('I'));
        assertEquals('I', language("en").toUpperChar('i'));
        // German upper-casing keeps ß rather than turning it into SS.
        assertEquals("STRAßE", language("de").toUpperCaseLocale("straße"));
        assertEquals("puzzle", language("en").normalize("PuZZle"));
        assertEquals("jjs", language("nl").normalize("IJs"));
        assertEquals('J', language("nl").normalize('I'));
    }

    @Test
    public void scriptDecidesTheWritingDirection() {
        assertTrue(language("he").isRightToLeft());
        assertTrue(language("ar").isRightToLeft());
        assertTrue(language("fa").isRightToLeft());
        assertFalse(language("en").isRightToLeft());
        assertFalse(language("ru").isRightToLeft());
        assertFalse(language("la").isRightToLeft());
    }

    @Test
    public void mappedWordShowsItsAccentsOnlyAsAnIdiom() {
        GeneratorOptions french = language("fr");
        byte[] word = french.encode("xecole");
        byte[] mapping = {0, (byte) 0xe9};
        // Offset 1 and length 5 skip the leading x; with the same mapping, only the last flag
        // decides whether the accent shows.
        assertEquals("école", french.decodeMapped(word, 1, 5, mapping, true));
        assertEquals("ecole", french.decodeMapped(word, 1, 5, mapping, false));
    }
}

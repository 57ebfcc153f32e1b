/*
 * Checks that zeroPad left-fills with zeros up to the digit count, even for zero, within two
 * seconds.
 */
package com.weltevia.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class NumberFormatterTest {

    @Test(timeout = 2000)
    public void zeroIsPaddedToTheDigitCount() {
        assertEquals("000", NumberFormatter.zeroPad(0, 3));
        assertEquals("007", NumberFormatter.zeroPad(7, 3));
    }
}

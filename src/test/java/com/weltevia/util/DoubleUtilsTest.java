/*
 * Checks that almostEqual treats 0.0 and -0.0 as equal but keeps 2.0 and -2.0 apart.
 */
package com.weltevia.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DoubleUtilsTest {

    @Test
    public void positiveAndNegativeZeroAreAlmostEqual() {
        assertTrue(DoubleUtils.almostEqual(0.0, -0.0));
        assertFalse(DoubleUtils.almostEqual(2.0, -2.0));
    }
}

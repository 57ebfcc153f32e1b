/*
 * Holds parallel starts and ends arrays of shorts; the two-argument constructor keeps the caller's
 * arrays, not copies.
 */
package com.weltevia.crossword.model;

import java.io.Serializable;

public class WordSpan implements Serializable {

    public short[] starts;
    public short[] ends;

    public WordSpan() {
    }

    public WordSpan(final short[] starts, final short[] ends) {
        this.starts = starts;
        this.ends = ends;
    }
}

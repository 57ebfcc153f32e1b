/*
 * Direction a grid word runs; GridWord saves the ordinal, and perpendicular maps every
 * non-vertical value to VERTICAL.
 */
package com.weltevia.crossword.model;

import java.io.Serializable;

public enum Orientation implements Serializable {
    HORIZONTAL,
    VERTICAL,
    DIAGNOL_TTB,
    DIAGNOL_BTT;

    public Orientation perpendicular() {
        return (this == Orientation.VERTICAL) ? Orientation.HORIZONTAL : Orientation.VERTICAL;
    }
}

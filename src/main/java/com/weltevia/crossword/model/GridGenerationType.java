/*
 * Grid layout styles, persisted by ordinal, so order matters.
 */
package com.weltevia.crossword.model;

public enum GridGenerationType {

    ENGLISH,
    COMPACT,
    ARROW,
    US;
}

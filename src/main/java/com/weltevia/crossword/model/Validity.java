/*
 * Three-way validity state; GridWord's validity field starts as VALID.
 */
package com.weltevia.crossword.model;

public enum Validity {
    VALID,
    INVALID,
    UNKNOWN;
}

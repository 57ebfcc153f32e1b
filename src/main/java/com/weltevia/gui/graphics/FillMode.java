/*
 * Whether shapes are filled or stroked; AbstractStyle defaults to FILL.
 */
package com.weltevia.gui.graphics;

public enum FillMode {
    FILL, STROKE;
}

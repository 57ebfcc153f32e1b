/*
 * Stroke patterns for lines; AbstractStyle starts every style at SOLID.
 */
package com.weltevia.gui.graphics;

public enum LineStyle {
    SOLID, DOTTED, DASHED;
}

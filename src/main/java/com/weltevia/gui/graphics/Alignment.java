/*
 * Alignment values; AbstractPainter shifts text only for CENTER, RIGHT and TOP.
 */
package com.weltevia.gui.graphics;

public enum Alignment {
    LEFT, RIGHT, CENTER, TOP, BOTTOM, DYNAMIC;
}

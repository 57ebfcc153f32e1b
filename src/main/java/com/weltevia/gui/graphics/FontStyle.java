/*
 * Font styles; AbstractStyle caches text widths only for NORMAL.
 */
package com.weltevia.gui.graphics;

public enum FontStyle {
    NORMAL, BOLD, ITALIC;
}

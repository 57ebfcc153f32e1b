/*
 * Plain enumeration of the four directions: vertical and horizontal.
 */
package com.weltevia.gui.graphics;

public enum Direction {
    UP, DOWN, LEFT, RIGHT;
}

/*
 * Touch phases; TouchGesture sets PINCH only in its pinch constructor.
 */
package com.weltevia.gui.graphics;

public enum TouchAction {
    PRESS, MOVE, RELEASE, PINCH;
}

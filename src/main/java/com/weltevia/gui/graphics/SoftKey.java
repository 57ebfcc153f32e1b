/*
 * Two soft key constants, MENU and BACK, with no behaviour attached.
 */
package com.weltevia.gui.graphics;

public enum SoftKey {
    MENU, BACK;
}

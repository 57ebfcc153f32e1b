/*
 * Static slot holding the most recently constructed MainController for global access.
 */
package com.weltevia.game.screen;

public class MainControllerHolder {
    public static MainController mainController;
}

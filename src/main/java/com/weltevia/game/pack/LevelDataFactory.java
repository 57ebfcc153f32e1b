package com.weltevia.game.pack;

/**
 * Makes the empty pack record of one pack type.
 */
public interface LevelDataFactory {
   LevelResult create();
}

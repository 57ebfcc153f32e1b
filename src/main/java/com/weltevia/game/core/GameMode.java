package com.weltevia.game.core;

/**
 * What a grid writes: the game itself, the player's state, or both.
 */
public enum GameMode {
   GAME, STATE, GAME_AND_STATE
}

package com.weltevia.puzzle.game;

/**
 * Listens for crossword board and crossword game state changes.
 */
public interface GameStateListener {

    /**
     * Notifies the listener that the crossword game state has been changed.
     * 
     * @param newState
     */
    void onStateChanged(int newState);

    /**
     * Notifies the listener that the crossword board state has been changed.
     */
    void onBoardChanged();

}

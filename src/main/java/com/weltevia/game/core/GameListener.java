package com.weltevia.game.core;

/**
 * Hears how a pack download goes: progress in percent (100 when done), or the error.
 */
public interface GameListener {
   void onProgress(int progress);
   void onError(String message);
}

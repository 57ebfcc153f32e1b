/*
 * Callbacks the UI receives about connection changes, game state, saved-games pages, incoming
 * messages, changed indices, loaded items, level-result lists and progress amounts.
 */
package com.weltevia.game.core;

import com.weltevia.game.pack.LevelResult;
import com.weltevia.protocol.Message2;

import java.util.ArrayList;

///////////////////////////////////////////////////////////////////////////
// A base callback interface for important changes to the UI or screen.

public interface ScreenListener {
   void onConnected();
   void onDisconnected();
   void onGameStateChanged(GameResult stats);
   void onPageChanged(SavedGamesPage report);
   void onPageRemoved(SavedGamesPage report);
   void onMessage(Message2 msg);
   void onIndicesChanged(ArrayList<Integer> indices);
   void onItemsLoaded(GameStats[] purchases);
   void onEntriesChanged(ArrayList<LevelResult> d);
   void onProgressChanged(int dollars);

}

package com.weltevia.game.core;

import com.weltevia.game.pack.LevelResult;
import com.weltevia.game.screen.GameScreen;
import com.weltevia.game.screen.MainControllerHolder;

import java.util.ArrayList;

/**
 * Keeps the packs the player takes from the store in the game screen's pack lists.
 */
public class ProgressTracker {
   public interface ProgressListener {
      void onProgressChanged(int progress);
   }
   private static ProgressTracker instance = new ProgressTracker();
   private ArrayList<ProgressListener> listeners = new ArrayList<ProgressListener>();
   public static ProgressTracker getInstance() {
      return instance;
   }
   public void addListener(ProgressListener listener) {
      listeners.add(listener);
   }
   /**
    * Takes the price of a pack not yet unlocked from the coins, then adds the pack to the secondary
    * list when flag is set, else to the primary one, and saves it.
    */
   public void record(LevelResult pack, boolean flag) {
      if (pack.getPrice() > 0 && !pack.isUnlocked())
         Ledger.getInstance().debit(pack.getPrice(), true, "PACK-" + pack.getChecksum());
      ((GameScreen) MainControllerHolder.mainController.getContent()).setOption(pack.getChecksum(), flag);
   }
}

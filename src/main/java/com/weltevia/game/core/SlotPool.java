/*
 * Lazily created singleton holding poolSize leaderboards, each made with the default size;
 * poolSize is read only when the pool is built.
 */
package com.weltevia.game.core;

public class SlotPool {
   private static SlotPool instance;
   private Leaderboard[] slots;
   public static int poolSize = 10;
   private void fillSlots(int size) {
      for (int i = 0; i < slots.length; i++)
         slots[i] = new Leaderboard(size);
   }
   private SlotPool() {
      slots = new Leaderboard[poolSize];
      fillSlots(Leaderboard.defaultSize);
      instance = this;
   }
   public static SlotPool getInstance() {
      if (instance == null)
         instance = new SlotPool();
      return instance;
   }
   public Leaderboard[] getSlots() {
      return slots;
   }
   public int getSlotValue(int slotIndex, int offset) {
      // Returns whatever the leaderboard's addScore returns for the offset; slotIndex must be
      // below the pool's length.
      return slots[slotIndex].addScore(offset);
   }
   public Leaderboard getSlot(int slotIndex) {
      return slots[slotIndex];
   }
   public int total() {
      int n = 0;
      for (int i = 0; i < slots.length; i++)
         n += slots[i].getEntryCount();
      return n;
   }
}

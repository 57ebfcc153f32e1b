package com.weltevia.game.core;

import com.weltevia.game.pack.LevelResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * The packs of one app, with the two lists of packs the player keeps (primary and secondary,
 * persisted as checksums) and the packs selected in the store.
 */
public class PackRegistry {
   private static HashMap<String, PackRegistry> registries = new HashMap<String, PackRegistry>();
   private ArrayList<LevelResult> packs = new ArrayList<LevelResult>();
   private ArrayList<LevelResult> primary = new ArrayList<LevelResult>();
   private ArrayList<LevelResult> secondary = new ArrayList<LevelResult>();
   private HashSet<Integer> selected = new HashSet<Integer>();

   public static synchronized PackRegistry forApp(String appCode) {
      PackRegistry registry = registries.get(appCode);
      if (registry == null) {
         registry = new PackRegistry();
         registries.put(appCode, registry);
      }
      return registry;
   }

   public ArrayList<LevelResult> getPacks() { return packs; }
   public void setRecords(ArrayList<LevelResult> packs) { this.packs = packs; }

   public LevelResult getPack(int packNum) {
      for (LevelResult pack : packs)
         if (pack.getPackNum() == packNum)
            return pack;
      return null;
   }
   public LevelResult find(int checksum) {
      for (LevelResult pack : packs)
         if (pack.getChecksum() == checksum)
            return pack;
      return null;
   }
   /**
    * The pack holding the game with this id.
    */
   public LevelResult findPack(String appCode, int gameId) {
      for (LevelResult pack : packs)
         if (gameId >= pack.getChecksum() && gameId < pack.getChecksum() + Math.max(1, pack.getNumGames()))
            return pack;
      return null;
   }

   public ArrayList<LevelResult> getPrimaryRecords() { return primary; }
   public ArrayList<LevelResult> getSecondaryRecords() { return secondary; }
   /**
    * Adds the known packs of these checksums to a list.
    */
   public void syncRecords(int[] checksums, boolean isSecondary) {
      for (int checksum : checksums)
         addRecord(checksum, isSecondary);
   }
   /**
    * Takes these packs off a list.
    */
   public void syncRecords(ArrayList<LevelResult> remove, boolean isSecondary) {
      (isSecondary ? secondary : primary).removeAll(remove);
   }
   /**
    * Adds the pack of this checksum to a list; false when it is unknown or already there.
    */
   public boolean addRecord(int checksum, boolean isSecondary) {
      ArrayList<LevelResult> list = isSecondary ? secondary : primary;
      LevelResult pack = find(checksum);
      if (pack == null || list.contains(pack))
         return false;
      list.add(pack);
      return true;
   }

   public boolean isSelected(int checksum) { return selected.contains(checksum); }
   public void setSelected(int checksum, boolean isSelected) {
      if (isSelected)
         selected.add(checksum);
      else
         selected.remove(checksum);
   }
}

package com.weltevia.game.pack;

import java.util.HashMap;

/**
 * Makes the pack record of each pack type, through the factory registered for it.
 */
public class PackFactory {
   private static HashMap<PackType, LevelDataFactory> factories = new HashMap<PackType, LevelDataFactory>();
   public static void register(PackType type, LevelDataFactory factory) {
      factories.put(type, factory);
   }
   public static LevelResult create(PackType type) {
      return factories.get(type).create();
   }
}

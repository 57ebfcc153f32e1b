package com.weltevia.game.core;

/**
 * One saved block of a game or of its state, as the bytes a DataStream wrote.
 */
public class GameData {
   public byte[] data;
   public GameData(byte[] data) {
      this.data = data;
   }
}

package com.weltevia.game.core;

/**
 * A page of saved games: the stand-alone games (checksum 0) or the games of one pack, whose number
 * is the checksum. data is null when the page could not be read.
 */
public class SavedGamesPage {
   public GameResult[] data;
   public int checksum;
   public SavedGamesPage(GameResult[] data, int packNum) {
      this.data = data;
      checksum = packNum;
   }
}

package com.weltevia.game.core;

/**
 * A saved game as read back from storage: the game's parts and its state's parts (null when it has
 * no saved state), with its game id, pack number and position in the pack (-1 when it could not be
 * read).
 */
public class GameResult {
   public int composedCount;
   public int seriesId;
   public int gameNum;
   public String key;
   public GameData[] parts;
   public GameData[] stateParts;
   public GameResult(int gameId, int packNum, int gameNum, GameData[] parts, GameData[] stateParts) {
      composedCount = gameId;
      seriesId = packNum;
      this.gameNum = gameNum;
      this.parts = parts;
      this.stateParts = stateParts;
   }
}

package com.weltevia.game.core;

/**
 * One high score: the game's points (time in seconds, lower is better) and when it was made, in
 * seconds since 1970.
 */
public class ScoreEntry {
   public int score;
   public int date;
   public ScoreEntry(int score, int date) {
      this.score = score;
      this.date = date;
   }
}

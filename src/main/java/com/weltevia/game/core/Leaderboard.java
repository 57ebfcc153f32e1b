package com.weltevia.game.core;

/**
 * High scores of one level: the best scores (lowest first) with the time each was made, and the
 * number of games finished at that level.
 */
public class Leaderboard {
   public static int defaultSize = 10;
   private ScoreEntry[] entries;
   private int numGames;
   public Leaderboard(int size) {
      entries = new ScoreEntry[size];
   }
   /**
    * Counts a finished game and enters its points when they rank. Returns the rank (0 is best), or
    * -1 when the points do not make the table.
    */
   public int addScore(int points) {
      numGames++;
      int rank = 0;
      while (rank < entries.length && entries[rank] != null && entries[rank].score <= points)
         rank++;
      if (rank == entries.length)
         return -1;
      for (int i = entries.length - 1; i > rank; i--)
         entries[i] = entries[i - 1];
      entries[rank] = new ScoreEntry(points, (int) (System.currentTimeMillis() / 1000));
      return rank;
   }
   public ScoreEntry[] getEntries() { return entries; }
   public ScoreEntry getEntry(int i) { return entries[i]; }
   public void setEntry(int i, int score, int date) { entries[i] = new ScoreEntry(score, date); }
   public int getEntryCount() {
      int n = 0;
      while (n < entries.length && entries[n] != null)
         n++;
      return n;
   }
   public int getNumGames() { return numGames; }
   public void setNumGames(int n) { numGames = n; }
   /**
    * Average of the entries' scores, 0 with none.
    */
   public int getAverageScore() {
      int n = getEntryCount();
      if (n == 0)
         return 0;
      int sum = 0;
      for (int i = 0; i < n; i++)
         sum += entries[i].score;
      return sum / n;
   }
}

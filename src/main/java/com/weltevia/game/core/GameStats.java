package com.weltevia.game.core;

/**
 * Progress of one pack, keyed by its product id: the summed scores of its played games and their
 * average over the pack's games (the share solved, 0 to 1).
 */
public class GameStats {
   private int prodId;
   private double score;
   private double average;
   private byte[] packData;
   private byte[] stateData;
   public GameStats(int prodId) {
      this.prodId = prodId;
   }
   public int getPackId() { return prodId; }
   public int getChecksum() { return prodId; }
   public double getScore() { return score; }
   /**
    * Adds the score of one more game of the pack.
    */
   public void setScore(double score) { this.score += score; }
   public void setAverage(double average) { this.average = average; }
   public double getStats() { return average; }
   public void setPackData(byte[] data) { packData = data; }
   public void setStateData(byte[] data) { stateData = data; }
}

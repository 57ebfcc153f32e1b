/*
 * Serializable record of a level, a score, an amount and a creation time. write/read and
 * writeHeader/readHeader are matching pairs that pad the stream with a null string and two zero
 * ints, so readers must consume the same fields. GameSession.start takes its level id from the
 * score and its par time from the amount.
 */
package com.weltevia.game.core;

import com.weltevia.game.state.DataStream;

import java.io.Serializable;

public class SaveSlot implements Serializable {

   protected int level;
   protected int score;
   protected double amount;
   protected long timestamp = System.currentTimeMillis();

   public void setLevel(int level) { this.level=level; }
   public int getLevel() { return level; }
   public long getTimestamp() { return timestamp; }

   public int getScore() { return score; }
   public void setScore(int score) { this.score = score; }
   public double getAmount() { return amount; }
   public void setAmount(double d) { this.amount = d; }
   public void write(DataStream w) {
      w.writeDouble(amount);
      w.writeString(null);
      w.writeInt(0);
      w.writeInt(0);
   }
   public boolean read(DataStream r) {
      amount = r.readDouble();
      r.readString();
      r.readInt();
      r.readInt();
      return true;
   }
   public void writeHeader(DataStream w) {
      w.writeString(null);
      w.writeInt(0);
      w.writeInt(0);
   }
   public boolean readHeader(DataStream r) {
      r.readString();
      r.readInt();
      r.readInt();
      return true;
   }
   public int getType() { return 0; }
   public void writeWithTime(DataStream w) {
      // A zero timestamp is written as zero; any other value is replaced with the current time
      // first.
      if (timestamp != 0)
         timestamp = System.currentTimeMillis();
      w.writeLong(timestamp);
      w.writeInt(score);
      w.writeInt(getType());
   }

}

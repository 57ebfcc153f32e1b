/*
 * Plain mutable holder of a title, a count and an enabled flag.
 */
package com.weltevia.game.core;

public class Slot {
   public String title;
   public int count;
   public boolean enabled;
   public Slot(String title, int count) {
      this.title = title;
      this.count = count;
   }
}

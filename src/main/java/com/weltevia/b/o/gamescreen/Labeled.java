package com.weltevia.b.o.gamescreen;

/**
 * Supplies a display label; PageConfig hands one out as its handler.
 */
public interface Labeled {
  /**
   * @return the item's label
   */
  public String getLabel();
}

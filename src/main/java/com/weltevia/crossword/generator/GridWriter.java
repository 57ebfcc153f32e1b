/*
 * Declares a writer that sets cell flags, writes and reads raw bytes and tables, computes a
 * checksum over a table, keeps a list of word slots with a count, and tracks seed, dirty and
 * finished state and a score.
 */
package com.weltevia.crossword.generator;

import com.weltevia.crossword.model.GridWord;

import java.util.ArrayList;

public interface GridWriter {
  void setCell(final boolean isDirty, final int slot);

  void writeBytes(final byte[] bytes, final int offset);

  void writeTable(final byte[] bytes, final int[] ps, final int[] ls);

  byte[] readBytes(final int off, final int len);

  int computeChecksum(final byte[] table);

  void setSlots(final ArrayList<GridWord> slots);

  void addSlot(final GridWord slot);

  void addSlots(final ArrayList<GridWord> slots);

  int getCount();

  void reset();

  void setSeed(final short seed);

  void setDirty(final boolean isDirty);

  void setFinished(final boolean isFinished);

  boolean isFinished();

  double getScore();
}

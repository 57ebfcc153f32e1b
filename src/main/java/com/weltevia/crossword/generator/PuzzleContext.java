/*
 * Declares the shared state of a puzzle search, including the current crossword, its layout, a
 * writer and a progress listener, plus checks that count letters and compare or accept crosswords.
 */
package com.weltevia.crossword.generator;

import com.weltevia.crossword.model.Grid;

public interface PuzzleContext {
  void setListener(final ProgressListener listener);

  void setLayout(final GridState layout);

  int countLetters(final Grid crossword);

  Grid getCrossword();

  boolean isBetter(final Grid first, final Grid second);

  boolean canAccept(final Grid crossword);

  void setCrossword(final Grid crossword);

  GridWriter getWriter();
}

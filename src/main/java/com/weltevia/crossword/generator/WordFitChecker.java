/*
 * Implements PatternMatcher in two ways: accepts scores a byte by where it sits among the first
 * codeCount letter codes, and isCompatible checks that a slot's letters are covered by crossing or
 * other checked slots. The constructor keeps the last six letters of the dictionary's frequency
 * order, and isCompatible looks only at those six while five or more slots are still unchecked.
 * With a nonzero codeCount, letterCodes must already be set and hold at least codeCount entries.
 */
package com.weltevia.crossword.generator;

import com.weltevia.app.Dictionary;
import com.weltevia.crossword.model.Grid;
import com.weltevia.crossword.model.GridSquare;
import com.weltevia.crossword.model.GridWord;
import com.weltevia.crossword.model.Orientation;

public class WordFitChecker implements PatternMatcher {
  private byte[] letterCodes;
  private int codeCount;

  private char[] lastLetters;

  public WordFitChecker(final Dictionary dict, int ll) {
    // Store the last six indexed characters of the dictionary
    final char[] uniqueLetters = dict.getDecoder().getFrequencyOrder().toCharArray();
    // Requires at least six letters; lastLetters[0] is the final character and lastLetters[5] the
    // sixth from the end.
    final int len = uniqueLetters.length - 1;
    lastLetters = new char[6];
    for (int i = 0; i < 6; i++) {
      lastLetters[i] = uniqueLetters[len - i];
    }
  }

  public void setLetterCodes(final byte[] letterCodes) {
    this.letterCodes = letterCodes;
  }

  public void setCodeCount(final int codeCount) {
    this.codeCount = codeCount;
  }

  /**
   * Counts word slots, not squares, whose checked flag is false; isCompatible calls it once per
   * call.
   */
  private int countOpenCells(Grid board) {
    int openCount = 0;
    for (GridWord slot : board.getWords()) {
      if (!slot.checked) {
        openCount++;
      }
    }
    return openCount;
  }

  /**
   * A square with a letter index passes if a slot other than slotFil crosses it; otherwise some
   * checked slot besides slotCur and slotFil must contain the same letter index, compared anywhere
   * in that slot rather than by position, or the result is false.
   */
  @Override
  public boolean isCompatible(final GridWord slotCur, final GridWord slotFil, final Grid board) {
    final int openCount = countOpenCells(board);
    final int squareCount = slotCur.cells.length;
    for (int j = 0; j < squareCount; j++) {
      final GridSquare squareCur = slotCur.cells[j];
      final int letIdx = squareCur.getLetterIndex();
      if (letIdx != -1) {
        // With 5 or more open slots, only the last six letters are checked
        if (openCount < 5) {
          // Ok
        } else {
          final char ch = squareCur.getActualLetter();
          boolean okay = false;
          for (int i = 0; i < 6; i++) {
            if (lastLetters[i] == ch) {
              okay = true;
              break;
            }
          }

          if (!okay) {
            continue;
          }
        }

        // A vertical slot is crossed by the square's horizontal word, and a horizontal slot by its
        // vertical word.
        final GridWord crossSlot =
            slotCur.orientation == Orientation.VERTICAL ? squareCur.getHorizontalWord() : squareCur.getVerticalWord();
        if (crossSlot == null || crossSlot == slotFil) {
          boolean isMatch = false;

          for (GridWord slotTst : board.getWords()) {
            if (slotTst != slotCur && slotTst.checked && slotTst != slotFil) {
              for (GridSquare squareTst : slotTst.cells) {
                if (letIdx == squareTst.getLetterIndex()) {
                  isMatch = true;
                  break;
                }
              }
            }

            if (isMatch) {
              break;
            }
          }

          // Not crossed by another word
          if (!isMatch) {
            return false;
          }
        }
      }

    }
    return true;
  }

  @Override
  public int getWidth() {
    // Returns 10, the top score accepts can give, once any codes are set, and 0 otherwise.
    return this.codeCount > 0 ? 10 : 0;
  }

  @Override
  public int accepts(final byte val) {
    int score = 0;
    for (int i = 0; i < this.codeCount; i++) {
      if (val == this.letterCodes[i]) {
        // Only the first match counts: positions 0 to 2 score 10, 3 to 4 score 2, and later ones
        // 1, so a match at letterCodes[4] returns 2. With no match the result stays 0.
        score = (byte) (i < 3 ? 10 : i < 5 ? 2 : 1);
        break;
      }
    }
    return score;
  }
}

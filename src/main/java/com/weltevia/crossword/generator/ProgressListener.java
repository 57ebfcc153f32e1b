/*
 * Callback that receives a count of added items as work progresses.
 */
package com.weltevia.crossword.generator;

public interface ProgressListener {
  void onProgress(final int addedCount);
}

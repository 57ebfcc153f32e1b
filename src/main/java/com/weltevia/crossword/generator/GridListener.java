/*
 * Declares callbacks for receiving a matcher and candidate updates, and for asking whether a
 * placement is allowed.
 */
package com.weltevia.crossword.generator;

public interface GridListener
{
    void onUpdate(Candidate candidate);
    void onSetup(PatternMatcher matcher);
    boolean isComplete();
    boolean canPlace(Candidate candidate, int patOffset, int textOffset, int count);
}

/*
 * Callback that receives the Answer chosen for a decision.
 */
package com.weltevia.ui.widget;

public interface DecisionListener {
	void onDecision(Answer answer);
}

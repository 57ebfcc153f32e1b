/*
 * The three answers a decision can produce: yes, no, or a third option.
 */
package com.weltevia.ui.widget;

public enum Answer {
	YES, NO, THIRD;
}

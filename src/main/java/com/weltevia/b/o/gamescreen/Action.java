/*
 * Single no-argument callback, run by PromoItem.accept when a promotion is accepted.
 */
package com.weltevia.b.o.gamescreen;

public interface Action {
	void run();
}

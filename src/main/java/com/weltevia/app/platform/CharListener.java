/*
 * Callback that receives one selected character through onCharSelected.
 */
package com.weltevia.app.platform;

public interface CharListener {
	void onCharSelected(char c);
}

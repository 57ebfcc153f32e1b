/*
 * Kinds of action that PlatformAdapter.handleAction receives with its string data.
 */
package com.weltevia.app.platform;

public enum ActionType {
	RATE_APP, E_MAIL, FULL_VERSION_INFO, FOLLOW_URL, SHOW_MATCHES, GET_CROSSWORD_HELP, WORD_SELECTED, SHARE_SCREEN
}

package com.weltevia.game.state;

/**
 * Runs what a provider's setting does when it is picked or set.
 */
public interface SettingsHandler
{
	void onAction(SettingsProvider provider);
}

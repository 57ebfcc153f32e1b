/*
 * Anything that can report its SettingsHandler, which Setting allows to be null.
 */
package com.weltevia.game.state;

public interface SettingsProvider
{
  SettingsHandler getSettings();
}

package com.weltevia.game.state;

public interface SettingsProvider
{
  SettingsView getSettings();
}

package com.weltevia.game.state;

import com.weltevia.game.screen.MainControllerHolder;

public class ToggleSetting implements SettingsProvider
{
	private SettingsHandler owner;
	
	public SettingsHandler getSettings()
	{
		return owner;
	}
	
	/**
	 * Flips a boolean setting, treating an absent key as false, then marks the game's settings changed.
	 */
	public void toggle(String key)
	{
		SettingsStore settings = AppSettings.getInstance().getStore();
		boolean value = settings.getBoolean(key, false);
		settings.putBoolean(key, !value);
		MainControllerHolder.mainController.getSettingsItem().setChanged(true);
	}
}

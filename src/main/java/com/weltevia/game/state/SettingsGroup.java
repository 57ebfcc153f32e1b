package com.weltevia.game.state;

import java.util.ArrayList;

/**
 * A titled group of settings, shown as one section of a settings page. A title id of 0 shows no
 * title.
 */
public class SettingsGroup
{
	private int titleId;
	private ArrayList<Setting> settings = new ArrayList<Setting>();

	public SettingsGroup(int titleId)
	{
		this.titleId = titleId;
	}

	public int getTitleId()
	{
		return titleId;
	}

	public ArrayList<Setting> getSettings()
	{
		return settings;
	}

	public void addSetting(Setting setting)
	{
		settings.add(setting);
	}
}

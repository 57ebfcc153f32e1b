/*
 * Holds an ordered list of SettingsGroup items; getItems returns the live list, so changes made
 * through it alter the group.
 */
package com.weltevia.game.state;

import java.util.ArrayList;

public class ItemGroup implements SettingsProvider
{
	private SettingsHandler owner;
	private ArrayList<SettingsGroup> items;
	
	public ItemGroup()
	{
		items = new ArrayList<SettingsGroup>();
	}
	
	public ArrayList<SettingsGroup> getItems()
	{
		return items;
	}
	
	public void addItem(SettingsGroup item)
	{
		items.add(item);
	}
	
	@Override
	public SettingsHandler getSettings()
	{
		return owner;
	}

}

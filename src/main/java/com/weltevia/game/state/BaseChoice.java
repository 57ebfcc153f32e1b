/*
 * Base for the choice lists behind settings. Each subclass maps its rows to values kept in the
 * shared settings store. indexOf reads a stored key back to a row, and setIndex writes a row under
 * a key. The plain fields hold layout and selection values and have their own accessors.
 */
package com.weltevia.game.state;

import com.weltevia.gui.graphics.Image;

public abstract class BaseChoice implements SettingsProvider
{
	private SettingsHandler owner;
	protected int selected = 1;
	protected int columns = 1;
	protected double scale = 1.0;
	protected double rate = 1.0;

	public int getSelected()
	{
		return selected;
	}
	
	public void setSelected(int selected)
	{
		this.selected = selected;
	}

	public int getColumns()
	{
		return columns;
	}

	public void setColumns(int columns)
	{
		this.columns = columns;
	}

	public double getScale()
	{
		return scale;
	}

	public void setScale(double scale)
	{
		this.scale = scale;
	}

	
	public double getRate()
	{
		return rate;
	}

	public void setRate(double rate)
	{
		this.rate = rate;
	}

	public abstract int getCount();

	public abstract String getTitle(int index);

	public boolean hasPreview()
	{
		return false;
	}
	
	public Image getPreview(int index, int width, int height)
	{
		return null;
	}
	
	@Override
	public SettingsHandler getSettings()
	{
		return owner;
	}

	public abstract int indexOf(String key);

	public abstract String getValueFor(String key);

	/**
	 * Returns the raw stored string, or an empty string when the key is absent, so callers need no
	 * null check.
	 */
	public String getValueOrEmpty(String key)
	{
		String s = AppSettings.getInstance().getStore().getString(key, null);
		return s == null ? "" : s;
	}

	public abstract void setIndex(String key, int index);

}

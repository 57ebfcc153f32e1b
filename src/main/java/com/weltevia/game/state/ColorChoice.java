/*
 * A colour picker list whose rows pair a colour with a label. The label text is what gets stored
 * under a settings key, and getColorFor turns the stored label back into its colour. Titles and
 * getValueFor are empty strings, so display goes through getColor or getColorFor.
 */
package com.weltevia.game.state;

import com.weltevia.app.platform.Colors;
import com.weltevia.app.platform.Platform;
import com.weltevia.gui.graphics.Color;

import java.util.ArrayList;

public class ColorChoice extends BaseChoice
{
	private ArrayList<ColorEntry> entries;
	
	public ColorChoice()
	{
		entries = new ArrayList<ColorEntry>();
	}
	
	public static ColorChoice defaultChoices()
	{
		ColorChoice choices = new ColorChoice();
		// The labels are the stored values, so renaming one stops saved settings from matching.
		// This includes the trailing space in the seventh label.
		choices.addEntry("White", Colors.white);
		choices.addEntry("Light Blue", Platform.adapter.createColor(255, 230, 230, 255));
		choices.addEntry("Light Green", Platform.adapter.createColor(255, 170, 255, 170));
		choices.addEntry("Green", Colors.green);
		choices.addEntry("Yellow", Platform.adapter.createColor(255, 242, 255, 122));
		choices.addEntry("Grey", Colors.gray);
		choices.addEntry("Light Grey ", Colors.lightGray);
		choices.addEntry("Light Red", Colors.lightRed);
		return choices;
	}
	
	public void addEntry(String label, Color color)
	{
		ColorEntry entry = new ColorEntry(new ColorWrapper(color), new StringValue(label));
		entries.add(entry);
	}
	
	@Override
	public int getCount()
	{
		return entries.size();
	}

	@Override
	public String getTitle(int index)
	{
		return "";
	}
	
	public Color getColor(int index)
	{
		return entries.get(index).color.getColor();
	}

	@Override
	public int indexOf(String key)
	{
		String value = AppSettings.getInstance().getStore().getString(key, null);
		if (value != null)
		{
			for (int i = 0; i < entries.size(); i++)
			{
				if (entries.get(i).label.getText().equals(value))
				{
					return i;
				}
			}
			return -1;
		}
		return -1;
	}

	@Override
	public String getValueFor(String key)
	{
		return "";
	}
	
	public Color getColorFor(String key)
	{
		String value = AppSettings.getInstance().getStore().getString(key, null);
		// Returns white when no label is stored, and null when the stored label matches no row, so
		// callers must handle both results.
		if (value != null)
		{
			for (int i = 0; i < entries.size(); i++)
			{
				if (entries.get(i).label.getText().equals(value))
				{
					return entries.get(i).color.getColor();
				}
			}
			return null;
		}
		return Colors.white;
	}

	@Override
	public void setIndex(String key, int index)
	{
		// There is no range check here, so an index outside the list throws
		// IndexOutOfBoundsException.
		AppSettings.getInstance().getStore().putString(key, entries.get(index).label.getText());
	}

	private class ColorEntry
	{
		TextValue label;
		ColorWrapper color;
		
		public ColorEntry(ColorWrapper color, TextValue label)
		{
			this.color = color;
			this.label = label;
		}
	}	
}

/*
 * A choice list whose rows each pair a shown key with a stored label. getTitle shows the key's
 * text, while setIndex, indexOf and getValueFor match the setting by the label's text. Rows can be
 * appended, prepended or sorted by key text. Rows built with a source path can show a preview
 * image, which is loaded on demand and cached per row.
 */
package com.weltevia.game.state;

import com.weltevia.app.platform.Platform;
import com.weltevia.gui.graphics.Image;

import java.util.ArrayList;
import java.util.Collections;

public class ChoiceList extends BaseChoice
{
	private ArrayList<SortableEntry> entries;
	
	public ChoiceList()
	{
		entries = new ArrayList<SortableEntry>();
	}
	
	public ChoiceList(int[] values)
	{
		this();
		TextValue keyValue;
		for (int i = 0; i < values.length; i++)
		{
			// The same NumberValue serves as both key and label, so the shown title and the stored
			// text come from one object.
			keyValue = new NumberValue(values[i]);
			entries.add(new SortableEntry(keyValue, keyValue));
		}
	}
	
	public void clear()
	{
		entries.clear();
	}
	
	public void sortEntries()
	{
		// Orders rows by key text, the shown title, through compareKeyTo; stored labels play no
		// part in the order.
		Collections.sort(entries);
	}
	
	public void addIntEntry(int dictId, int index)
	{
		SortableEntry entry = new SortableEntry(new IntValue(dictId), new NumberValue(index));
		entries.add(entry);
	}
	
	public void addEntry(int dictId, String value)
	{
		SortableEntry entry = new SortableEntry(new IntValue(dictId), new StringValue(value));
		entries.add(entry);
	}

	public void insertEntry(int dictId, String value)
	{
		SortableEntry entry = new SortableEntry(new IntValue(dictId), new StringValue(value));
		// Index 0 puts the row ahead of all others, so of two inserts the later one ends up first.
		entries.add(0, entry);
	}

	public void addStringEntry(String value, String label)
	{
		SortableEntry entry = new SortableEntry(new StringValue(value), new StringValue(label));
		entries.add(entry);
	}
	
	public void addStringEntry(String value, String label, String source)
	{
		SortableEntry entry = new SortableEntry(new StringValue(value), new StringValue(label), source);
		entries.add(entry);
	}
	
	public void setIndex(String key, int index)
	{
		// An index at or past the end writes nothing and leaves the stored value as it was.
		if (index < entries.size())
		{
			AppSettings.getInstance().getStore().putString(key, entries.get(index).label.getText());
		}
	}
	
	public boolean hasIntKeys()
	{
		// Looks only at the first row, so an empty list throws IndexOutOfBoundsException.
		return (entries.get(0).key instanceof IntValue);
	}
	
	public int getCount()
	{
		return entries.size();
	}

	@Override
	public boolean hasPreview()
	{
		return entries.size() > 0 && entries.get(0).source != null;
	}
	
	public String getTitle(int index)
	{
		return entries.get(index).key.getText();
	}
	
	@Override
	public Image getPreview(int index, int width, int height)
	{
		SortableEntry entry = entries.get(index);
		// Reloads only when nothing is cached or the cached width differs from the requested
		// width; a change of height alone reuses the cached image.
		if (entry.preview == null || entry.preview.getWidth() != width)
		{
			entry.preview = Platform.adapter.loadImage(entry.source, width, height);
		}
		return entry.preview;
	}
	
	public int getIntValue(int index)
	{
		// Casts the key, so it works only for rows added through addIntEntry, addEntry or
		// insertEntry; a row with a string key throws ClassCastException.
		return ((IntValue) entries.get(index).key).getValue();
	}

	@Override
	public int indexOf(String key)
	{
		String value = AppSettings.getInstance().getStore().getString(key, null);
		if (value != null)
		{
			// Returns the first row, in list order, whose label text equals the stored value; an
			// absent key or no match gives -1.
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
		String value = AppSettings.getInstance().getStore().getString(key, null);
		if (value != null)
		{
			for (int i = 0; i < entries.size(); i++)
			{
				if (entries.get(i).label.getText().equals(value))
				{
					// Returns the key text, which is the shown title, rather than the stored
					// label.
					return entries.get(i).key.getText();
				}
			}
			return "";
		}
		return "";
	}
	
	public String getValueOrEmpty(String key)
	{
		String value = AppSettings.getInstance().getStore().getString(key, null);
		return value == null ? "" : value;
	}

	
	private class SortableEntry implements Comparable
	{
		TextValue key;
		TextValue label;
		Image preview;
		String source;
		
		public SortableEntry(TextValue key, TextValue label)
		{
			this.key = key;
			this.label = label;
		}
		
		public SortableEntry(TextValue key, TextValue label, String source)
		{
			this.key = key;
			this.label = label;
			this.source = source;
		}
		
		@Override
		public int compareTo(Object other)
		{
			return compareKeyTo((SortableEntry)other);
		}
		
		public int compareKeyTo(SortableEntry other)
		{
			return key.getText().compareTo(other.key.getText());
		}
	}
}

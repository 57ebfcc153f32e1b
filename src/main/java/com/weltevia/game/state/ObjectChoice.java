/*
 * A list of typed objects with labels, stored by label text in the same way as ColorChoice.
 * getEntryFor maps the stored label back to its TypedObject. Titles and getValueFor are empty
 * strings.
 */
package com.weltevia.game.state;

import com.weltevia.app.platform.Colors;

import java.util.ArrayList;

public class ObjectChoice extends BaseChoice
{
	private ArrayList<ObjectChoice.ObjectEntry> entries;
	
	public ObjectChoice()
	{
		entries = new ArrayList<ObjectChoice.ObjectEntry>();
	}
	
	
	public void addEntry(String label, ObjectType type,
			Object object)
	{
		// The label doubles as the stored value, and lookups return the first row whose label
		// matches.
		ObjectChoice.ObjectEntry entry = new ObjectChoice.ObjectEntry(new TypedObject(type, object), new StringValue(label));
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
	
	public Object getObject(int index)
	{
		return entries.get(index).wrapper.getObject();
	}

	public ObjectType getType(int index)
	{
		return entries.get(index).wrapper.getType();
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
	
	public TypedObject getEntryFor(String key)
	{
		String value = AppSettings.getInstance().getStore().getString(key, null);
		// An absent key yields a new black GENERIC_COLOR object, while a stored label that matches
		// no row yields null.
		if (value != null)
		{
			for (int i = 0; i < entries.size(); i++)
			{
				if (entries.get(i).label.getText().equals(value))
				{
					return entries.get(i).wrapper;
				}
			}
			return null;
		}
		return new TypedObject(ObjectType.GENERIC_COLOR, Colors.black);
	}

	@Override
	public void setIndex(String key, int index)
	{
		// There is no range check here, so an index outside the list throws
		// IndexOutOfBoundsException.
		AppSettings.getInstance().getStore().putString(key, entries.get(index).label.getText());
	}

	private class ObjectEntry
	{
		TextValue label;
		TypedObject wrapper;
		
		public ObjectEntry(TypedObject wrapper, TextValue label)
		{
			this.wrapper = wrapper;
			this.label = label;
		}
	}	
}

/*
 * A choice list that allows several selected rows at once. The setting holds the keys of the
 * selected rows, joined by commas in row order. These keys are loaded once into per-row flags and
 * rewritten after each toggle. selectedCount tracks the flags and decides both the summary text
 * and whether a row may be cleared.
 */
package com.weltevia.game.state;

import com.weltevia.app.platform.Constants.DictionaryIds;
import com.weltevia.app.platform.Platform;
import com.weltevia.gui.graphics.Image;

import java.util.ArrayList;
import java.util.HashMap;

public class MultiChoice extends BaseChoice
{
	private ArrayList<MultiEntry> entries;
	private HashMap<String, MultiEntry> entriesByKey;
	private int selectedCount;
	private int maxSelected;
	private boolean loaded;
	
	public MultiChoice()
	{
		entries = new ArrayList<MultiEntry>();
		entriesByKey = new HashMap<String, MultiEntry>();
		selectedCount = 0;
		maxSelected = 1;
	}
	
	@Override
	public boolean hasPreview()
	{
		return entries.size() > 0 && entries.get(0).source != null;
	}
	
	public void addEntry(int dictId, String key, String source)
	{
		MultiEntry entry = new MultiEntry(dictId, key, source);
		entries.add(entry);
		// A repeated key replaces the map entry while both rows stay in the list, so loading can
		// mark only the later row.
		entriesByKey.put(key, entry);
	}
	
	public void addEntry(int dictId, int key, String source)
	{
		String sKey = Integer.toString(key);
		MultiEntry entry = new MultiEntry(dictId, sKey, source);
		entries.add(entry);
		entriesByKey.put(sKey, entry);
	}
	
	public void loadSelection(String settingsKey)
	{
		// Runs at most once per instance after a value is found; while the key is absent, each
		// later call reads the store again.
		if (!loaded)
		{
			String multiKeys = AppSettings.getInstance().getStore().getString(settingsKey, null);
			// Go through and set entries as required
			if (multiKeys != null)
			{
				String[] keys = multiKeys.split(",");
				for (int i = 0; i < keys.length; i++)
				{
					MultiEntry entry = entriesByKey.get(keys[i]);
					// Checking the selected flag stops a key listed twice from being counted
					// twice.
					if (entry != null && !entry.selected)
					{
						entry.selected = true;
						selectedCount++;
					}
				}
				loaded = true;
			}
		}
	}
	
	@Override
	public int getCount()
	{
		return entries.size();
	}

	@Override
	public String getTitle(int index)
	{
		MultiEntry entry = entries.get(index);
		return entry.label != null ? entry.label : Platform.adapter.getStringById(entries.get(index).dictId);
	}
	
	@Override
	public Image getPreview(int index, int width, int height)
	{
		MultiEntry entry = entries.get(index);
		if (entry.preview == null || entry.preview.getWidth() != width)
		{
			entry.preview = Platform.adapter.loadImage(entry.source, width, height);
		}
		return entry.preview;
	}
	
	public boolean isSelected(int index)
	{
		return entries.get(index).selected;
	}

	@Override
	public int indexOf(String key)
	{
		return 0;
	}

	@Override
	public String getValueFor(String settingsKey)
	{
		loadSelection(settingsKey);
		// Up to three selections are listed by name, joined by commas; four or more show a single
		// multiple-selected text.
		if (selectedCount > 3)
			return Platform.adapter.getStringById(DictionaryIds.multipleSelected);
		else
		{
			StringBuffer sb = new StringBuffer();
			boolean first = true;
			for (int i = 0; i < entries.size(); i++)
			{
				MultiEntry entry = entries.get(i);
				if (entry.selected)
				{
					if (!first)
						sb.append(",");
					if (entry.label != null)
						sb.append(entry.label);
					else
						sb.append(Platform.adapter.getStringById(entries.get(i).dictId));
					first = false;
				}
			}
			return sb.toString();
			
		}
	}

	@Override
	public String getValueOrEmpty(String key)
	{
		return null;
	}

	@Override
	public void setIndex(String key, int index)
	{
		MultiEntry entry = entries.get(index);
		// Selecting always goes through, but clearing only works while more than maxSelected (1)
		// rows are selected. So with two rows on, clearing one works, and the remaining row then
		// cannot be cleared.
		if (!entry.selected || selectedCount > maxSelected)
		{
			entry.selected = !entry.selected;
			if (entry.selected)
				selectedCount++;
			else
				selectedCount--;

			StringBuffer sb = new StringBuffer();
			boolean first = true;
			for (int i = 0; i < entries.size(); i++)
			{
				if (entries.get(i).selected)
				{
					if (!first)
						sb.append(",");
					// Stores keys, not titles, so loadSelection can map them back through
					// entriesByKey.
					sb.append(entries.get(i).key);
					first = false;
				}
			}
			String savedValue = sb.toString();
			AppSettings.getInstance().getStore().putString(key, savedValue);
		}
	}
	
	
	private class MultiEntry
	{
		int dictId;
		String key;
		boolean selected;
		String source;
		Image preview;
		String label;
		
		public MultiEntry(int dictId, String key, String source)
		{
			this.dictId = dictId;
			this.key = key;
			this.source = source;
		}
	}
}

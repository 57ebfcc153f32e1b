/*
 * A searchable list whose row 0 is a none entry and whose later rows show the items that pass the
 * current filter. The setting stores an int that is 1 plus the item's position in the full list,
 * with 0 for none. The filtered list starts empty, so resetFilter or applyFilter must run before
 * any rows beyond none appear.
 */
package com.weltevia.game.state;

import com.weltevia.app.platform.Constants.DictionaryIds;
import com.weltevia.app.platform.Platform;
import com.weltevia.language.GeneratorOptions;
import com.weltevia.language.Languages;

import java.util.ArrayList;
import java.util.Arrays;

public class FilteredList extends BaseChoice
{
	private String[] allItems;
	private ArrayList<String> filteredItems;
	
	public FilteredList(String[] items)
	{
		allItems = items;
		filteredItems = new ArrayList<String>();
	}
	
	public void resetFilter()
	{
		filteredItems.clear();
		filteredItems.addAll(Arrays.asList(allItems));
	}
	
	public void applyFilter(String filterString)
	{
		GeneratorOptions language = Languages.getInstance().getCurrentLanguage();
		String filter = language.normalize(filterString);
		
		filteredItems.clear();
		if (filter.length() == 0)
		{
			filteredItems.addAll(Arrays.asList(allItems));
		}
		else
		{
			for (int i = 0; i < allItems.length; i++)
			{
				// Keeps items whose normalized form starts with the normalized filter; a filter
				// that normalizes to empty keeps every item.
				if (language.normalize(allItems[i]).startsWith(filter))
				{
					filteredItems.add(allItems[i]);
				}
			}
		}
		System.out.println("Number of filtered items: " + filteredItems.size());
	}
	
	public int getCount()
	{
		return filteredItems.size() + 1;
	}

	public String getTitle(int index)
	{
		return index == 0 ? Platform.adapter.getStringById(DictionaryIds.noneSelected) : filteredItems.get(index - 1);
	}

	public int indexOf(String key)
	{
		int index = AppSettings.getInstance().getStore().getInt(key, 0);
		// For example, a stored 3 means allItems[2]. If the filter hides that item, indexOf gives
		// -1, and adding 1 turns it into 0, the none row.
		return index > 0 && index <= allItems.length ? filteredItems.indexOf(allItems[index - 1]) + 1 : 0;
	}

	public String getValueFor(String key)
	{
		int index = AppSettings.getInstance().getStore().getInt(key, 0);
		return index > 0 && index <= allItems.length ? allItems[index - 1] : Platform.adapter.getStringById(DictionaryIds.noneSelected);
	}

	public String getValueOrEmpty(String key)
	{
		int index = AppSettings.getInstance().getStore().getInt(key, 0);
		return index > 0 && index <= allItems.length ? allItems[index - 1] : "";
	}

	public void setIndex(String key, int index)
	{
		SettingsStore settings = AppSettings.getInstance().getStore();
		// Make sure to set the index in the full list and not the filtered list
		if (index > 0 && allItems.length != filteredItems.size())
		{
			String selected = filteredItems.get(index - 1);
			for (int i = 0; i < allItems.length; i++)
			{
				if (allItems[i] == selected)
				{
					// Adjust for none item
					index = i + 1;
					break;
				}
			}
		}
		settings.putInt(key, index);
	}

}

/*
 * A list of font names headed by a localized default row. Row 0 is stored as an empty string and
 * every other row as its name. Each title is a sample text with the name in brackets.
 */
package com.weltevia.game.state;

import com.weltevia.app.platform.Constants.DictionaryIds;
import com.weltevia.app.platform.Platform;

import java.util.ArrayList;

public class StringChoice extends BaseChoice
{
	private ArrayList<String> options;
	
	public StringChoice()
	{
		options = new ArrayList<String>();
		ArrayList<String> allOptions = Platform.adapter.getFontNames();
		options.add(Platform.adapter.getStringById(DictionaryIds.defaultOption));
		options.addAll(allOptions);
	}
	
	@Override
	public int getCount()
	{
		return options.size();
	}

	@Override
	public String getTitle(int index)
	{
		return "ABCDE abcde 012345 (" +options.get(index) +")";
	}
	
	public String getOption(int index)
	{
		// Returns null for the default row rather than its localized text.
		return index == 0 ? null : options.get(index);
	}

	@Override
	public int indexOf(String key)
	{
		String text = AppSettings.getInstance().getStore().getString(key, null);
		// A missing or empty value maps to the default row, and a stored name that is no longer
		// listed gives -1.
		if (text == null || text.length() == 0)
		{
			return 0;
		}
		for (int i = 0; i < options.size(); i++)
		{
			if (options.get(i).equals(text))
			{
				return i;
			}
		}
		return -1;
	}

	@Override
	public String getValueFor(String key)
	{
		String value = AppSettings.getInstance().getStore().getString(key, null);
		return value == null || value.length() == 0 ? Platform.adapter.getStringById(DictionaryIds.defaultOption) : value;
	}

	@Override
	public String getValueOrEmpty(String key)
	{
		return AppSettings.getInstance().getStore().getString(key, null);
	}

	@Override
	public void setIndex(String key, int index)
	{
		AppSettings.getInstance().getStore().putString(key, index == 0 ? "" : options.get(index));
	}
}

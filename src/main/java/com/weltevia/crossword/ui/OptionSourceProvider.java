/*
 * Popup item source with two fixed entries: getItem returns the primary item for primarySourceId
 * and the secondary item for secondarySourceId, and null for any other id. Hints and labels are
 * the localized string for the id, no entry is enabled and none has an icon.
 */
package com.weltevia.crossword.ui;

import static com.weltevia.app.platform.Platform.adapter;

import com.weltevia.app.platform.Constants.DictionaryIds;
import com.weltevia.game.state.Setting;
import com.weltevia.core.ui.popup.ItemSource;
import com.weltevia.core.ui.popup.ListItem;
import com.weltevia.common.symbols.ids.SymbolIds;

public class OptionSourceProvider implements ItemSource {

	private ListItem primarySource;
	
	private ListItem secondarySource;
	
	public OptionSourceProvider(ListItem primarySource, ListItem secondarySource) {
		this.primarySource = primarySource;
		this.secondarySource = secondarySource;
	}
	
	@Override
	public ListItem getItem(int index) {
		ListItem option;
		// The two ids come from different constant classes, DictionaryIds and SymbolIds.
		if (index == DictionaryIds.primarySourceId) {
			option = primarySource;			
		} else if (index == SymbolIds.secondarySourceId) {
			option = secondarySource;
		} else {
			option = null;
		}
		return option;
	}

	@Override
	public boolean isEnabled(int index) {
		return false;
	}

	@Override
	public String getHint(int index) {
		return adapter.getStringById(index);
	}

	@Override
	public String getLabel(int index) {
		// Labels always equal hints because this delegates to getHint.
		return getHint(index);
	}

	@Override
	public Setting getIcon(int index) {
		return null;
	}
}

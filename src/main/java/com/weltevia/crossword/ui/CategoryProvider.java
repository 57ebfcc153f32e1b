/*
 * Popup item source for the category setting. getHint returns the category name: for categoryId it
 * reads the stored "preferences.categoryName" and uses the session's category names, and for any
 * other id it returns the localized string. getLabel maps four fixed ids to labels and gives null
 * for the rest. getIcon returns the session's settings item only for categoryItemId, while getItem
 * never returns an item and isEnabled is always false.
 */
package com.weltevia.crossword.ui;

import static com.weltevia.app.platform.Platform.adapter;
import static com.weltevia.game.screen.MainControllerHolder.mainController;

import com.weltevia.app.platform.Constants.DictionaryIds;
import com.weltevia.game.state.AppSettings;
import com.weltevia.game.state.Setting;
import com.weltevia.core.ui.popup.ItemSource;
import com.weltevia.core.ui.popup.ListItem;
import com.weltevia.crossword.model.GamePersistence;

import java.util.ArrayList;

public class CategoryProvider implements ItemSource {

	@Override
	public ListItem getItem(int index) {
		return null;
	}

	@Override
	public boolean isEnabled(int index) {
		return false;
	}

	@Override
	public String getHint(int index) {
		String displayName;
		if (index == DictionaryIds.categoryId) {
			String name = AppSettings.getInstance().getStore().getString("preferences.categoryName", "All");
			ArrayList<String> names = ((GamePersistence) ((com.weltevia.game.screen.GameScreen) mainController.getContent()).getSession()).getCategoryNames();
			// The stored name is shown unless it is "All" or "Random", in which case the first
			// session category stands in, or "N/A" when the list is null or empty; e.g. stored
			// "Random" with names ["Birds", "Trees"] gives "Birds".
			displayName = !name.equals("All") && !name.equals("Random") ? name : names != null && names.size() > 0 ? names.get(0) : "N/A";
		} else {
			displayName = adapter.getStringById(index);
		}
		return displayName;
	}

	@Override
	public String getLabel(int index) {
		String value;
		if (index == DictionaryIds.categoryId) {
			// The category label is its hint, so the stored or derived category name is shown.
			value = getHint(index);
		} else if (index == DictionaryIds.allId) {
			value = "All";
		} else if (index == DictionaryIds.randomId) {
			value = "Random";
		} else if (index == DictionaryIds.notAvailableId) {
			value = "N/A";
		} else {
			value = null;
		}
		return value;
	}

	@Override
	public Setting getIcon(int index) {
		Setting setting;
		if (index == DictionaryIds.categoryItemId) {
			setting = ((GamePersistence) ((com.weltevia.game.screen.GameScreen) mainController.getContent()).getSession()).getSettingsItem();
		} else {
			setting = null;
		}
		return setting;
	}
}

/*
 * Supplies the popup list with text and settings for the two theme dictionary ids, reading them
 * from the session of the current game screen. Hints come from the platform string table for any
 * id. Only the selected-themes id is enabled and gets an icon setting, and no id gets a list item.
 */
package com.weltevia.crossword.view;

import com.weltevia.app.platform.Constants;
import com.weltevia.app.platform.Platform;
import com.weltevia.game.state.Setting;
import com.weltevia.core.ui.popup.ItemSource;
import com.weltevia.core.ui.popup.ListItem;
import com.weltevia.game.screen.GameScreen;
import com.weltevia.game.screen.MainControllerHolder;
import com.weltevia.puzzle.game.GameSettings;

public class CrosswordInfoProvider implements ItemSource {
	@Override
	public String getHint(int id) {
		return Platform.adapter.getStringById(id);
	}

	@Override
	public String getLabel(int id) {
		// The casts assume the current screen is a GameScreen whose session is GameSettings; any
		// id other than the two theme ids yields a null label.
		GameSettings settings = (GameSettings) ((GameScreen) MainControllerHolder.mainController.getCurrentScreen()).getSession();
		return id == Constants.DictionaryIds.allThemes ? settings.allThemeKeys()
				: id == Constants.DictionaryIds.selectedThemes ? settings.getSelectedThemes() : null;
	}

	@Override
	public Setting getIcon(int id) {
		return id == Constants.DictionaryIds.selectedThemes ? ((GameSettings) ((GameScreen) MainControllerHolder.mainController.getCurrentScreen()).getSession()).getThemeSetting()
				: null;
	}

	@Override
	public ListItem getItem(int id) {
		return null;
	}

	@Override
	public boolean isEnabled(int id) {
		return id == Constants.DictionaryIds.selectedThemes;
	}

}

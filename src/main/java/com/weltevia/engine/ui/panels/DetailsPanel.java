package com.weltevia.engine.ui.panels;

import com.weltevia.game.screen.Screen;
import com.weltevia.game.screen.SettingsScreen;

/**
 * The screen that lists saved games. Its content is the DetailsController that fills the list.
 */
public class DetailsPanel extends SettingsScreen {

	public DetailsPanel(Screen parent, boolean entryScreen) {
		super("Details", parent, entryScreen);
	}
}

/*
 * A settings screen with one label holding the current app's name and the platform version,
 * separated by a space; init builds that label.
 */
package com.weltevia.b.o.gamescreen;

import com.weltevia.app.platform.Platform;
import com.weltevia.config.AppRegistry;
import com.weltevia.game.screen.Screen;
import com.weltevia.game.screen.SettingsScreen;
import com.weltevia.ui.widget.TextLabel;

/**
 * The shop menu's about page: the app's name and version.
 */
public class AboutMenu extends SettingsScreen {
	public AboutMenu(String name, Screen parent) {
		super(name, parent, true);
	}

	public void init() {
		setContent(new TextLabel(this, AppRegistry.getCurrentApp().name + " " + Platform.adapter.getVersion()));
	}
}

/*
 * Builds a settings screen that lists each registered app except the running one as a tappable
 * row; a tap asks the platform to open that app's link in the build's store.
 */
package com.weltevia.b.o.gamescreen;

import com.weltevia.app.platform.ActionType;
import com.weltevia.app.platform.Platform;
import com.weltevia.config.AppConfig;
import com.weltevia.config.AppRegistry;
import com.weltevia.game.screen.MainControllerHolder;
import com.weltevia.game.screen.Screen;
import com.weltevia.game.screen.SettingsScreen;
import com.weltevia.layout.LayoutPanel;
import com.weltevia.ui.widget.Cell;
import com.weltevia.ui.widget.ClickableWidget;
import com.weltevia.ui.widget.ItemListener;

/**
 * The maker's other apps: one row per registered app besides the running one, which opens that
 * app's page in the store.
 */
public class ProductsPage {

	public static SettingsScreen createScreen(Screen parent) {
		SettingsScreen screen = new SettingsScreen("Products", parent, true);
		LayoutPanel list = new LayoutPanel(screen, true);
		// Each row is twice the large text size tall.
		int rowHeight = Platform.adapter.getScreenInfo().getLargeTextSize() * 2;
		for (final AppConfig app : AppRegistry.getApps()) {
			// The comparison is by identity, so only the current app's own config object is
			// skipped.
			if (app == AppRegistry.getCurrentApp())
				continue;
			list.addChild(new Cell(list, app.name, new ItemListener() {
				@Override
				public void onItemSelected(ClickableWidget item) {
					// The URL is the only argument of the FOLLOW_URL action, which is tagged with
					// the main controller's tag.
					String url = app.getStoreUrl(AppRegistry.store, true, false);
					Platform.adapter.handleAction(MainControllerHolder.mainController.getTag(), ActionType.FOLLOW_URL, new String[] { url });
				}
			}), rowHeight, 2);
		}
		screen.setContent(list);
		return screen;
	}
}

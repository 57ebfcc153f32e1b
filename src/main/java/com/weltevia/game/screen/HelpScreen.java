/*
 * A Help settings screen owning a text panel, installed as content unless the third flag is set,
 * and refreshed after each layout.
 */
package com.weltevia.game.screen;

import com.weltevia.ui.widget.TextPanel;

public class HelpScreen extends SettingsScreen {
    private TextPanel view;

    public HelpScreen (Screen parent, boolean canChangeScreen, boolean iAmYouChild) {
        super("Help", parent, canChangeScreen);

        view = new TextPanel(this);

        if (!iAmYouChild)
            setContent(view);
    }

    /*
   * Screen notifications...
   */

    @Override
    public void onLayout() {
        super.onLayout();
        view.refreshText();
    }

    public TextPanel getView() {
        return view;
    }
}

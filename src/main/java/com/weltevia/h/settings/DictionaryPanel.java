/*
 * Settings action that takes its label from an item factory. When run, it asks the factory for a
 * paged view, resets that view's scroll and switches the main controller to the stored settings
 * screen. Both setters must be called before getLabel or run.
 */
package com.weltevia.h.settings;

import com.weltevia.crossword.ui.ItemFactory;
import com.weltevia.game.state.ActionItem;
import com.weltevia.paging.PagedView;
import com.weltevia.game.screen.MainControllerHolder;
import com.weltevia.game.screen.SettingsScreen;

public class DictionaryPanel extends ActionItem
{
    private SettingsScreen holder;
    private ItemFactory view;

    public final void setHolder(SettingsScreen holder)
    {
        this.holder = holder;
    }

    public final void setView(ItemFactory view)
    {
        this.view = view;
    }

    @Override
    public String getLabel()
    {
        return view.getLabel();
    }

    @Override
    public void run()
    {
        PagedView g = view.createItem(null, null);

        g.resetScroll();

        MainControllerHolder.mainController.setScreen(holder);
    }
}

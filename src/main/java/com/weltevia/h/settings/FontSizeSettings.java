/*
 * Adds a settings group with a dictionary-selection entry and builds the screen that entry opens.
 * On reset it scales the saved word or list font size once for large iOS tablets. onGameLoaded
 * creates the DictionaryPanel only when the app allows size selection, and setupDictionary wires
 * the panel to the new screen and view only if it already exists, so onGameLoaded must run first.
 * Both createGame methods return null.
 */
package com.weltevia.h.settings;

import com.weltevia.common.symbols.ids.SymbolIds;
import com.weltevia.crossword.ui.ItemFactory;
import com.weltevia.config.AppRegistry;
import com.weltevia.game.core.OutgoingPayload;
import com.weltevia.app.platform.Platform;
import com.weltevia.app.platform.PlatformType;
import com.weltevia.app.platform.ScreenMetrics;
import com.weltevia.game.state.GameProgress;
import com.weltevia.game.state.SettingsGroup;
import com.weltevia.game.state.ItemGroup;
import com.weltevia.game.state.Setting;
import com.weltevia.paging.PagedView;
import com.weltevia.game.screen.SettingsScreen;

public abstract class FontSizeSettings extends GameProgress
{
    protected SettingsScreen selectDictionary;
    /**
     * Ascending sizes; amendFontSize picks the first one at least as large as the scaled size.
     */
    public static final int [] FONT_SIZES = {8, 10, 11, 12, 14, 15, 16, 18, 20, 21, 22, 24, 26, 28, 30, 32, 36, 40, 45, 50, 60};
    private DictionaryPanel sizeListener;
    protected PagedView grid;

    public void onGameLoaded(ItemGroup settings)
    {
        SettingsGroup p = createDefaultItem();

        settings.addItem(p);

        initCountries(p);

        if(AppRegistry.getCurrentApp().sizeSelectable)
        {
           addSizeListener(p);
        }
        
    }

    public void setupDictionary(SettingsScreen container, ItemFactory view)
    {
        if(view != null)
        {
            grid = view.createItem(null, view);

            selectDictionary = new SettingsScreen("SelectDictionary", container, true);
            selectDictionary.setTitleIcon(SymbolIds.SELECT_DICTIONARY_ICON);
            selectDictionary.setBackButtonVisible(true);

            selectDictionary.setContent(grid);
            grid.setContainer(container);

            // The panel exists only when onGameLoaded ran for an app with sizeSelectable set.
            if(sizeListener != null)
            {
                sizeListener.setHolder(selectDictionary);
                sizeListener.setView(view);
            }
        }
    }

    public void addSizeListener(SettingsGroup p)
    {
        sizeListener = new DictionaryPanel();
        p.addSetting(new Setting(SymbolIds.DICTIONARY_ICON, "", sizeListener));
    }

    @Override
    public OutgoingPayload createGame()
    {
        return null;
    }

    @Override
    public OutgoingPayload createGame(boolean flag)
    {
        return null;
    }

    // Scales the saved font size up once on large iOS tablets, snapping to the next listed size
    public void amendFontSize()
    {
        // Runs once, because the amended flag is written even when no font size was saved.
        if (Platform.adapter.getPlatform() == PlatformType.IOS &&
            Platform.adapter.getScreenInfo().sizeClass == ScreenMetrics.SizeClass.LARGE_TABLET &&
               !settings.getBoolean("preferences.wordFontSizeAmended", false))
        {
            boolean listMode = AppRegistry.getCurrentApp().listMode == 1;

            // List mode (listMode 1) amends the list font size; otherwise the word font size.
            String fontSize = settings.getString(listMode ? "preferences.listFontSize" : "preferences.wordFontSize", null);

            if (fontSize != null)
            {
                // parseInt throws NumberFormatException if the saved string is not an integer.
                int size = Integer.parseInt(fontSize);

                // Scales by 1.4 and truncates, e.g. 14 gives 19.6, kept as 19, which then snaps up
                // to 20.
                size = (int) (size * 1.4);

                int bestSize = -1;

                for (int i = 0; i < FONT_SIZES.length; i++)
                {
                    if (FONT_SIZES[i] >= size)
                    {
                        bestSize = FONT_SIZES[i];        
                        break;
                    }
                }

                // A scaled size above 60 falls back to the largest entry, 60.
                if (bestSize == -1)
                {
                    bestSize = FONT_SIZES[FONT_SIZES.length - 1];
                }

                settings.putString(listMode ? "preferences.listFontSize" : "preferences.wordFontSize", Integer.toString(bestSize));
            }

            settings.putBoolean("preferences.wordFontSizeAmended", true);
            settings.commit();
        }
    }

    @Override
    public void onReset()
    {
        // Every reset calls amendFontSize, which changes the size only on its first qualifying
        // run.
        amendFontSize();
    }
 }

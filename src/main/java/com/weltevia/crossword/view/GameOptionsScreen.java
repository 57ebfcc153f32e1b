/*
 * Sets up the crossword's options page and starts the game screen. The constructor selects the app
 * by theme index. setGameType must run before showScreen because createPreferences reads the
 * GameSettings it creates. createPreferences also stores the category and theme list items in
 * static fields, which the option source provider then ties to the game-type item.
 */
package com.weltevia.crossword.view;

import com.weltevia.puzzle.game.GameSettings;
import com.weltevia.config.AppRegistry;
import com.weltevia.app.platform.Constants;
import com.weltevia.game.state.PresetLists;
import com.weltevia.game.state.SettingsItem;
import com.weltevia.core.ui.popup.ListItem;
import com.weltevia.b.o.gamescreen.PageConfig;
import com.weltevia.game.screen.MainController;
import com.weltevia.crossword.model.GameType;
import com.weltevia.common.symbols.ids.SymbolIds;
import com.weltevia.crossword.ui.CategoryProvider;
import com.weltevia.crossword.ui.CrosswordView;
import com.weltevia.crossword.ui.ItemFactory;
import com.weltevia.crossword.ui.OptionSourceProvider;

/**
 * Controller that builds the game options page and shows the game screen
 */
public class GameOptionsScreen extends MainController
{
    /**
     * Replaced on every createPreferences call and shared by all instances.
     */
    static ListItem categoryOption;
    static ListItem themeOption;

    protected GameSettings game;
    
    CrosswordView screen;
    private ItemFactory controls;
    
    public GameOptionsScreen(CrosswordView screen, ItemFactory controls, boolean showLogo, int themeIndex)
    {
        super(screen, showLogo);
        this.screen = screen;
        this.controls = controls;
        AppRegistry.selectApp(themeIndex);
    }

    public void setGameType(GameType gameType) {
        super.setup();
        game = new GameSettings(gameType);
    }

    protected static PageConfig createPreferences(GameSettings game, String title, String subTitle, String note)
    {
        // The page is built from the default preset list and from the game's default and alternate
        // grid sizes.
        PageConfig config = new PageConfig(PresetLists.defaultList,
                "preferences.other_difficulty", game.getDefaultGridSizes(), game.getAlternateGridSizes());
        config.setBackground(title);
        config.setSubtitle(subTitle);
        config.setCaption(note);
        config.setOpacity(0.05);
        config.setRatio(0.5);

        // Game-type choice between words and numbers; the option provider attached below links its
        // source to the category and theme items.
        ListItem gameTypeItem = new ListItem(SymbolIds.GRID_GAME_TYPE,
                new int[] { Constants.DictionaryIds.GAME_TYPE_WORDS, SymbolIds.GAME_TYPE_NUMBERS },
                "preferences.gridGameType", 2, "Third", null);
        config.setPrimaryIcon(gameTypeItem);

        categoryOption = new ListItem(SymbolIds.CATEGORY,
             new int[] { Constants.DictionaryIds.ALL, Constants.DictionaryIds.SECOND_CATEGORY,
                    Constants.DictionaryIds.THIRD_CATEGORY, Constants.DictionaryIds.FOURTH_CATEGORY },
                "preferences.categoryName",
                1, "Fourth", new CategoryProvider());
        categoryOption.setActive(true);
        config.setSecondaryIcon(categoryOption);
        themeOption = new ListItem(Constants.DictionaryIds.THEMES,
            new int[] { Constants.DictionaryIds.ALL, Constants.DictionaryIds.SECOND_THEME },
                   "preferences.selectedThemes",
                  1, "Fourth", new CrosswordInfoProvider());
        themeOption.setActive(true);
        // The secondary icon set just above is replaced here: number puzzles show the theme list,
        // all other game types the category list.
        if (game.getGridGameType()== GameType.NUMBER_PUZZLE)
        {
            config.setSecondaryIcon(themeOption);
        } 
        else 
        {
            config.setSecondaryIcon(categoryOption);
        }
        OptionSourceProvider optionProvider =
            new OptionSourceProvider(categoryOption, themeOption);
        gameTypeItem.setSource(optionProvider);
        return config;
    }

    public void showScreen(GameScreen target, int themeIndex, String title, String subTitle, String note)
    {
        super.showDefaultScreen();
        target.startGame(screen, controls, themeIndex);
        PageConfig config = createPreferences(game, title, subTitle, note);
        setContent(target, config);

       // The target stays visible but is disabled when the controls do not accept it.
       if (!controls.accept(null, target, screen)) target.setEnabled(false);

        checkTutorial();
    }

    /**
     * The game settings are the controller's settings item.
     */
    @Override
    public SettingsItem getSettingsItem() {
        return game;
    }
}

/*
 * Stores and restores grid games and grid preferences in the inherited settings store, and builds
 * grid settings entries for a SettingsGroup. Ints under keyPrefix + "currentGame." hold the
 * running game (saveGame, loadCurrentGame), while "preferences." strings from savePreferences seed
 * new games in initGameSettings. Background choices pair colorNames with gridColors by position,
 * and getGridBackgroundColor maps the stored name back through them. Checksums live in two
 * numbered slot series, each recording the last slot written. Subclasses supply the concrete
 * GameState through createGameState.
 */
package com.weltevia.crossword.model;

import com.weltevia.h.settings.FontSizeSettings;
import com.weltevia.common.symbols.ids.SymbolIds;
import com.weltevia.config.AppRegistry;
import com.weltevia.game.core.GameSession;
import com.weltevia.game.core.OutgoingPayload;
import com.weltevia.gui.graphics.Color;
import com.weltevia.app.platform.Colors;
import com.weltevia.app.platform.Constants;
import com.weltevia.app.platform.Platform;
import com.weltevia.app.platform.ScreenMetrics;
import com.weltevia.game.state.ChoiceList;
import com.weltevia.game.state.ObjectChoice;
import com.weltevia.game.state.Setting;
import com.weltevia.game.state.ObjectType;
import com.weltevia.game.state.SettingsGroup;

import java.util.ArrayList;

public abstract class GamePersistence extends FontSizeSettings {

	protected Setting settingsItem;
	/**
	 * Name i selects color i, so this array needs at least as many entries as colorNames.
	 */
	public Color[] gridColors = new Color[] {
			Colors.black,
            Colors.navy,
			Colors.brown,
			Colors.orange,
			Colors.darkGray
    };
	public String[] colorNames = new String[] {"black", "dark_blue", "brown", "orange", "grey"};

    protected ArrayList<String> categoryNames;
    /**
     * Must be non-null before setCategoryNames, which clears and refills it.
     */
    protected ChoiceList categoryMenu;
    
	public abstract GameState createGameState();

	/**
	 * Builds a fresh state through createGameState on each call.
	 */
	@Override
	public OutgoingPayload getSavedGame() {
		return createGameState();
	}

	/**
	 * Offers the six default grid_backgrounds images after the colors.
	 */
	public void addBackgroundColorOptions(SettingsGroup host, Color[] gridColors, String[] colorNames) {
		addBackgroundOptions(host, gridColors, colorNames, null);
	}
	
	/**
	 * Registers one choice list, colors then images, under the key that getGridBackgroundColor
	 * reads. A null color or name array keeps the current field. A non-null one replaces it, and
	 * later lookups use the replacement too.
	 */
	public void addBackgroundOptions(SettingsGroup host, Color[] gridColors, String[] colorNames, String[] gridImages) {
		if (gridColors != null) {
			this.gridColors = gridColors;
		}
		if (colorNames != null) {
			this.colorNames = colorNames;
		}
		ObjectChoice objectChoice = new ObjectChoice();
		for (int i = 0; i < this.colorNames.length; i++) {
			objectChoice.addEntry(this.colorNames[i], ObjectType.GENERIC_COLOR, this.gridColors[i]);
		}
		// A given list replaces the six default paths entirely, and an empty array adds no images.
		if (gridImages != null) {
			for (int i = 0; i < gridImages.length; i++) {
				objectChoice.addEntry(gridImages[i], ObjectType.BITMAP_NAME, gridImages[i]);
			}
		}
		else {
			objectChoice.addEntry("grid_backgrounds/background-01.jpg",
					ObjectType.BITMAP_NAME, "grid_backgrounds/background-01.jpg");
			objectChoice.addEntry("grid_backgrounds/background-02.jpg",
					ObjectType.BITMAP_NAME, "grid_backgrounds/background-02.jpg");
			objectChoice.addEntry("grid_backgrounds/background-03.jpg",
					ObjectType.BITMAP_NAME, "grid_backgrounds/background-03.jpg");
			objectChoice.addEntry("grid_backgrounds/background-04.jpg",
					ObjectType.BITMAP_NAME, "grid_backgrounds/background-04.jpg");
			objectChoice.addEntry("grid_backgrounds/background-05.jpg",
					ObjectType.BITMAP_NAME, "grid_backgrounds/background-05.jpg");
			objectChoice.addEntry("grid_backgrounds/background-06.jpg",
					ObjectType.BITMAP_NAME, "grid_backgrounds/background-06.jpg");
		}
		final Setting item = new Setting(Constants.DictionaryIds.gridBackground, "preferences.gridBackgroundColor", objectChoice);
		host.addSetting(item);
	}

	/**
	 * Runs the inherited save first, then writes the grid fields as ints and commits. A config
	 * that is not a GameState makes the cast throw. The generation type is stored by ordinal.
	 */
	@Override
	public void saveGame(OutgoingPayload config, GameSession game) {
        System.out.println("GridGamePersistence: Saving gameId: " + game.getKind());
        super.saveGame(config, game);
		final GameState gridConfig = (GameState) config;
		settings.putInt(keyPrefix + "currentGame.numOfCols", gridConfig.getCols());
		settings.putInt(keyPrefix + "currentGame.numOfRows", gridConfig.getRows());
		settings.putInt(keyPrefix + "currentGame.wordDifficulty", gridConfig.getWordDifficulty());
		settings.putInt(keyPrefix + "currentGame.minWordLength", gridConfig.getMinWordLength());
		settings.putInt(keyPrefix + "currentGame.maxWordLength", gridConfig.getMaxWordLength());
		settings.putInt(keyPrefix + "currentGame.gridGenerationType", gridConfig.getGridGenerationType().ordinal());
		settings.commit();
	}

	/**
	 * Parses the ordinal string that savePreferences writes, so "2" gives ARROW. An absent value
	 * gives ENGLISH.
	 */
	public GridGenerationType loadGridGenerationType() {
		String typeStr = settings.getString("preferences.gridGenerationType", null);
		return typeStr == null ? GridGenerationType.ENGLISH : GridGenerationType.values()[Integer.parseInt(typeStr)];
	}

	/**
	 * Reads back what saveGame wrote. Missing keys give 12 columns, 11 rows, difficulty 2, word
	 * lengths 3 to 13 and ENGLISH.
	 */
	public void loadCurrentGame(GameState gameState) {
		super.loadGame(gameState);
		gameState.setCols(settings.getInt(keyPrefix + "currentGame.numOfCols", 12));
		gameState.setRows(settings.getInt(keyPrefix + "currentGame.numOfRows", 11));
		gameState.setWordDifficulty(settings.getInt(keyPrefix + "currentGame.wordDifficulty", 2));
		gameState.setMinWordLength(settings.getInt(keyPrefix + "currentGame.minWordLength", 3));
		gameState.setMaxWordLength(settings.getInt(keyPrefix + "currentGame.maxWordLength", 13));
		gameState.setGridGenerationType(GridGenerationType
				.values()[settings.getInt(keyPrefix + "currentGame.gridGenerationType", 0)]);
	}

	/**
	 * Fills gameState in place and returns it. A non-null previousState passes on its size;
	 * otherwise preferences supply it, defaulting to 12 by 11. Difficulty always comes from
	 * preferences and defaults to 4, not the 2 that loadCurrentGame uses.
	 */
	public GameState initGameSettings(GameState gameState, GameState previousState) {
		super.applyDefaultLanguage(gameState);
		if (previousState != null) {
			gameState.setCols(previousState.getCols());
			gameState.setRows(previousState.getRows());
		}
		else {
			final String cols = settings.getString("preferences.numOfCols", "12");
			gameState.setCols(Integer.valueOf(cols));
			final String rows = settings.getString("preferences.numOfRows", "11");
			gameState.setRows(Integer.valueOf(rows));
		}
		final String wd = settings.getString("preferences.wordDifficulty", "4");
		gameState.setWordDifficulty(Integer.valueOf(wd));
		gameState.setGridGenerationType(loadGridGenerationType());
		return gameState;
	}

	/**
	 * X uses the landscape formula and Y the portrait one, both for the same ratio.
	 */
	public void saveDividerPositions(double ratio, GameState gameState) {
		settings.putInt("layout.dividerXDisp", computeDividerPosition(false, ratio, AppRegistry.adsEnabled, gameState));
		settings.putInt("layout.dividerYDisp", computeDividerPosition(true, ratio, AppRegistry.adsEnabled, gameState));
	}

	/**
	 * Let d be the shorter screen side. Portrait is the longer side minus d/ratio, minus the
	 * banner (when adsEnabled) and the small, medium and large text heights in pixels. Landscape
	 * is d times ratio, minus the banner and the large text height. At 1080 by 1920 and ratio 1.5,
	 * portrait starts from 1200 and landscape from 1620 before those deductions.
	 */
	public int computeDividerPosition(boolean portrait, double ratio, boolean adsEnabled, GameState gameState) {
		final ScreenMetrics metrics = Platform.adapter.getScreenInfo();
		int dividerWidth = Math.min(metrics.widthPixels, metrics.heightPixels);
		return portrait ? (Math.max(metrics.widthPixels, metrics.heightPixels) - (int) (dividerWidth / ratio))
				- metrics.unitsToPixelsY((adsEnabled ? metrics.getBannerHeight() : 0)
						+ (metrics.getMediumTextSize() + metrics.getLargeTextSize())
						+ metrics.getSmallTextSize())
				: (int) (dividerWidth * ratio)
						- metrics.unitsToPixelsY((adsEnabled ? metrics.getBannerHeight() : 0)
								+ (metrics.getLargeTextSize()));
	}

	/**
	 * Writes decimal strings, the form that initGameSettings and loadGridGenerationType parse, and
	 * marks the settings changed without calling commit.
	 */
	@Override
	public void savePreferences(OutgoingPayload config) {
	    GameState cfg = (GameState) config;
	    settings.putString("preferences.numOfCols", Integer.toString(cfg.getCols()));
	    settings.putString("preferences.numOfRows", Integer.toString(cfg.getRows()));
	    settings.putString("preferences.gridGenerationType",
                Integer.toString(cfg.getGridGenerationType().ordinal()));
	    setChanged(true);
	}

	/**
	 * One shared ChoiceList gives columns and rows the same 3 to 20 range.
	 */
	public void addGridSizeSettings(SettingsGroup host) {
		ChoiceList choice = new ChoiceList(new int[] {3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20});
		host.addSetting(new Setting(SymbolIds.COLUMNS, "preferences.numOfCols", choice));
		host.addSetting(new Setting(SymbolIds.ROWS, "preferences.numOfRows", choice ));
	}

	/**
	 * Also records index as the last slot. With nothing saved, getLastShortTermIndex gives -1, so
	 * GridBoard starts at slot 0.
	 */
	public void saveShortTermChecksum(String checksum, int index) {
		settings.putString("historical.shortTermChecksums." + index, checksum);
		settings.putInt("historical.lastShortTermIndexPersisted", index);
	}

	/**
	 * Null for a slot that was never written.
	 */
	public String getShortTermChecksum(int index) {
		return settings.getString("historical.shortTermChecksums." + index, null);
	}

	public int getLastShortTermIndex() {
		return settings.getInt("historical.lastShortTermIndexPersisted", -1);
	}

	/**
	 * Uses the same scheme under separate keys, so the two series advance independently.
	 */
	public void saveChecksum(String checksum, int index) {
		settings.putString("historical.checksums." + index, checksum);
		settings.putInt("historical.lastIndexPersisted", index);
	}
	
	public String getChecksum(int index) {
		return settings.getString("historical.checksums." + index, null);
	}

	public int getLastIndex() {
		return settings.getInt("historical.lastIndexPersisted", -1);
	}

	/**
	 * The label is the preferred size, or "0x0" when neither value is stored.
	 */
	@Override
	public void logChange() {
		Platform.adapter.getAnalytics().sendEvent("Settings", "Set", buildDescription(),
				new String[]{settings.getString("preferences.numOfCols", "0") + "x"
					+ settings.getString("preferences.numOfRows", "0")}, null, false);
	}

	/**
	 * Returns a Color for a known name, otherwise the stored string, such as an image path.
	 */
	public Object getGridBackgroundColor() {
		String colorName = settings.getString("preferences.gridBackgroundColor", "black");
		// A bare name like background-03.jpg becomes grid_backgrounds/background-03.jpg and is
		// committed, so this rewrite happens only once.
		if (colorName.endsWith(".jpg") && colorName.indexOf('/') < 0) { // add the missing image folder
			colorName =   "grid_backgrounds/" + colorName;
            setGridBackgroundColor(colorName);
            settings.commit();
		}
		Object multiColor = colorName;
		for (int i = 0; i < colorNames.length; i++) {
			if (colorNames[i].equals(multiColor)) {
				return gridColors[i];
			}
		}
		// Neither a known color nor an image: reset to the default color.
        if (colorName.indexOf('.') < 0) {
            // The fallback is White when the current app's id is 9 and grey otherwise. After
            // committing, the method calls itself to resolve the new name.
            if (AppRegistry.getCurrentApp().appId == 9) {
                setGridBackgroundColor("White");
            }
            else {
				setGridBackgroundColor("grey");
			}
            settings.commit();
		    multiColor = getGridBackgroundColor();
        }
		return multiColor;
	}

	public void setGridBackgroundColor(final String color) {
		settings.putString("preferences.gridBackgroundColor", color);
	}

	public Setting getSettingsItem() {
		return settingsItem;
	}

    public ArrayList<String> getCategoryNames() {
        return categoryNames;
    }

    /**
     * Leaves any stored category untouched.
     */
    public void ensureDefaultCategory() {
        String previousCategory = settings.getString("preferences.categoryName", null);
        if (previousCategory == null) {
            settings.putString("preferences.categoryName", "All");
        }
    }

    /**
     * All and Random always come first, then each name in list order. A null list leaves just
     * those two entries.
     */
    public void setCategoryNames(ArrayList<String> names) {
        final ArrayList<String> categoryNames = names;
        this.categoryNames = categoryNames;
        categoryMenu.clear();
        categoryMenu.addEntry(Constants.DictionaryIds.allCategories, "All");
        categoryMenu.addEntry(Constants.DictionaryIds.randomCategory, "Random");
        if (categoryNames != null) {
            for (final String categoryName : categoryNames) {
                categoryMenu.addStringEntry(categoryName, categoryName);
            }
        }
    }


    /**
     * All is the value carried by the allCategories menu entry.
     */
    public void resetCategory() {
        settings.putString("preferences.categoryName", "All");
    }
}

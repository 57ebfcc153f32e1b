/*
 * Builds the coin shop's pack browser: a header with a back button and six dropdowns above a
 * ThumbnailGrid of packs, plus a purchase bar filled in when a pack is chosen. Dropdown changes
 * arrive in onEventRecorded and go to the grid as row, column, sort mode or locale, while
 * onDataChanged copies the grid's selection back into the dropdowns. The app id, language and
 * country kept here are read by isHidden, an override that reports a pack as hidden when it does
 * not match them. buildLayout must run before the other methods, since they all use the grid and
 * dropdowns it creates; onLayout calls it on first layout.
 */
package com.weltevia.b.o.gamescreen;

import com.weltevia.app.platform.Colors;
import com.weltevia.app.platform.Platform;
import com.weltevia.app.platform.ScreenMetrics;
import com.weltevia.app.platform.Constants.DictionaryIds;
import com.weltevia.config.AppRegistry;
import com.weltevia.config.CountryData;
import com.weltevia.game.core.Ledger;
import com.weltevia.game.core.PackRegistry;
import com.weltevia.game.core.SessionManager;
import com.weltevia.game.pack.LevelResult;
import com.weltevia.game.pack.PackFactory;
import com.weltevia.game.screen.GameScreen;
import com.weltevia.game.state.GameProgress;
import com.weltevia.game.screen.MainControllerHolder;
import com.weltevia.game.screen.Screen;
import com.weltevia.util.DoubleUtils;
import com.weltevia.layout.LayoutPanel;
import com.weltevia.ui.widget.BorderedImage;
import com.weltevia.ui.widget.ClickableWidget;
import com.weltevia.ui.widget.DropDown;
import com.weltevia.ui.widget.ItemListener;
import com.weltevia.ui.widget.TextLabel;

public class CoinShopScreen extends StorePage implements DropDown.ChangeListener {
	/**
	 * Item values of the filter dropdown; the selected index is passed straight to the grid as its
	 * sort mode, so the position in this table is the mode number.
	 */
	private static int[] filterOptionIds = { DictionaryIds.allOption, DictionaryIds.filterOption1,
			DictionaryIds.filterOption2, DictionaryIds.filterOption3, DictionaryIds.filterOption4,
			DictionaryIds.filterOption5, DictionaryIds.filterOption6, DictionaryIds.filterOption7 };

	/**
	 * Three parallel tables indexed by globe dropdown position: the label shown, and the country
	 * and language it selects. Index 5, "CAN FR", yields country CA with language fr;
	 * updateGlobeIndex performs the reverse mapping and must be kept in step when an entry is
	 * added.
	 */
	private static String[] globeLabels = { "US", "GB", "AUS", "CAN EN", "FR", "CAN FR", "DE", "NL" };
	private static String[] countryCodes = { "US", "GB", "AU", "CA", "FR", "CA", "DE", "NL" };
	private static String[] languageCodes = { "en", "en", "en", "en", "fr", "fr", "de", "nl" };

	private SessionManager purchaseManager;

	private DropDown avatarButton;
	private DropDown sizeButton;
	private DropDown difficultyButton;
	private DropDown globeButton;
	private DropDown filterButton;

	/**
	 * App store id used as the app filter in isHidden; set from the current app whenever
	 * updateLocale detects a change.
	 */
	private String flagEnabled;
	private String language;
	private String country;
	/**
	 * Raw registry values seen at the last refresh, stored before normalising so the next
	 * updateLocale compares like with like; a globe choice changes language and country but not
	 * these, so it survives later layouts until the registry values change.
	 */
	private String lastLanguage;
	private String lastCountry;

	private LayoutPanel headerLayout;
	private LayoutPanel bodyLayout;
	private BorderedImage backButton;
	private boolean initialized;

	public CoinShopScreen(GameScreen game) {
		super(game);
	}

	/**
	 * Order matters here: the grid must exist before updateLocale, which regroups it, and
	 * updateLocale must have set language and country before updateGlobeIndex reads them.
	 */
	public void buildLayout(int packType) {
		buildBars();
		container = new LayoutPanel(this, true);

		headerLayout = new LayoutPanel(this, false);
		bodyLayout = new LayoutPanel(this, true);

		avatarButton = new DropDown(this, "shop/user.png");
		avatarButton.setChangeListener(this);

		coinLabel = new DropDown(this, "shop/coin.png");
		coinLabel.setChangeListener(this);

		sizeButton = new DropDown(this, "shop/size.png");
		// Item 0 means all sizes, items 1 to 3 are the first three variant titles of a sample pack
		// of the current app's type, and item 4 offers more sizes; item i maps to grid row i - 1.
		sizeButton.setItemCount(5);
		sizeButton.setItemLabel(0, Platform.adapter.getStringById(DictionaryIds.allOption));
		LevelResult sampleLevel = PackFactory.create(AppRegistry.getCurrentApp().packType);

		sizeButton.setItemLabel(1, sampleLevel.getVariantTitle(0));
		sizeButton.setItemLabel(2, sampleLevel.getVariantTitle(1));
		sizeButton.setItemLabel(3, sampleLevel.getVariantTitle(2));
		sizeButton.setItemLabel(4, Platform.adapter.getStringById(DictionaryIds.moreSizesOption));
		sizeButton.setChangeListener(this);

		difficultyButton = new DropDown(this, "shop/difficulty.png");
		difficultyButton.setItemValues(ThumbnailGrid.labelIds, 1);
		difficultyButton.setChangeListener(this);

		globeButton = new DropDown(this, "shop/globe.png");
		
		globeButton.setItemLabels(globeLabels, 0);
		globeButton.setChangeListener(this);

		filterButton = new DropDown(this, "shop/filter.png");
		filterButton.setItemValues(filterOptionIds, 0);
		filterButton.setChangeListener(this);

		ScreenMetrics metrics = Platform.adapter.getScreenInfo();
		int largeSize = metrics.getLargeTextSize();
		// Back button width in layout units: the large text size, scaled by 1.3 on tablets, so 40
		// becomes 52.
		int rowUnits = (int) (metrics.isTablet() ? largeSize * 1.3 : largeSize);

		backButton = new BorderedImage(this, "base/back.png");
		backButton.setBackgroundColor(null);
		backButton.setListener(new ItemListener() {
			@Override
			public void onItemSelected(ClickableWidget widget) {
				goBack();
			}
		});

		headerLayout.setBackgroundColor(null);
		headerLayout.addChild(backButton, rowUnits, 2);
		headerLayout.addChild(bodyLayout, 100, 1);

		int margin = metrics.unitsToPixelsX(6);
		LayoutPanel leftPanel = new LayoutPanel(this, false);
		LayoutPanel rightPanel = new LayoutPanel(this, false);
		leftPanel.setSpacing(margin);
		leftPanel.setPadding(margin);
		leftPanel.addChild(avatarButton, 33, 1);
		leftPanel.addChild(coinLabel, 33, 1);
		leftPanel.addChild(globeButton, 33, 1);
		rightPanel.setPadding(margin);
		rightPanel.setSpacing(margin);
		rightPanel.addChild(sizeButton, 33, 1);
		rightPanel.addChild(difficultyButton, 33, 1);
		rightPanel.addChild(filterButton, 33, 1);
		bodyLayout.setSpacing(margin);
		bodyLayout.setPadding(margin);
		bodyLayout.addChild(leftPanel, 50, 1);
		bodyLayout.addChild(rightPanel, 50, 1);
		bodyLayout.setBackgroundColor(null);

		GameProgress session = ((GameScreen) MainControllerHolder.mainController.getContent()).getSession();
		packs = new ThumbnailGrid(this, this, packType);
		packs.attach(session);
		updateLocale();
		// Grid row -1 shows as item 0, the all option.
		sizeButton.setSelectedIndex(packs.getSelectedRow() + 1);
		container.addChild(headerLayout, 120, 2);

		// The hint row is added only on tablets when the dark theme is off.
		if (Platform.adapter.getScreenInfo().isTablet() && !AppRegistry.darkTheme) {
			TextLabel instructions = new TextLabel(this);
			instructions.setStringId(DictionaryIds.packHint);
			instructions.setShrinkToFit(true);
			instructions.setBackgroundColor(null);
			container.addChild(instructions, metrics.isTablet() ? 40 : 30, 2);
		}

		container.addChild(packs, 100, 1);
		container.setBackgroundColor(Colors.white);

		// Registers for session callbacks only after the layout is complete, then picks the globe
		// entry matching the resolved locale.
		purchaseManager = SessionManager.getInstance();
		purchaseManager.addListener(this);
		updateGlobeIndex();
		initialized = true;
	}

	@Override
	protected void onPackSelected(LevelResult result) {
		// In light theme the cancel slot is relabelled as an unlock action showing the price in
		// coins.
		if (!AppRegistry.darkTheme) {
			String freeTitle = Platform.adapter.getStringById(DictionaryIds.unlockLabel) + " (" + result.getPrice() + " "
					+ Platform.adapter.getStringById(DictionaryIds.coinsUnit) + ")";
			purchaseBar.setItemText(ACTION_CANCEL, freeTitle);
		}
		String buyTitle = (AppRegistry.darkTheme ? Platform.adapter.getStringById(DictionaryIds.alternateConfirmLabel) : Platform.adapter
				.getStringById(DictionaryIds.confirmLabel))
				+ " ("
				+ result.getPrice() + " " + Platform.adapter.getStringById(DictionaryIds.coinsUnit) + ")";
		purchaseBar.setItemText(ACTION_CONFIRM, buyTitle);

		// The unlock action is enabled only when the ledger balance covers the price: a 50-coin
		// pack with a balance of 40 leaves it disabled, with 50 it is enabled.
		boolean hasCoins = result.getPrice() <= Ledger.getInstance().getBalance();
		purchaseBar.setButtonEnabled(ACTION_CANCEL, hasCoins);
		// The buy item is checked only for packs not yet completed in the UI language.
		purchaseBar.setItemChecked(ACTION_BUY, result.isCompleted(AppRegistry.uiLanguageCode) ? false : true);
		StringBuffer details = new StringBuffer();
		details.append("<B><UL>Pack " + result.getPackNum() + "</UL></B>\n");
		details.append("<B>Size:</B> " + result.getSizeLabel() + "\n");
		details.append("<B>Difficulty:</B> "
				+ Platform.adapter.getStringById(ThumbnailGrid.labelIds[result.getDiff() + 1]) + "\n");
		details.append("<B>High Score Level:</B> " + result.getGenDiff() + "\n");
		String note = result.getDescription();
		if (note != null && note.length() > 0) {
			details.append("<B>" + note + "</B>\n");
		}

		details.append("\n" + Platform.adapter.getStringById(DictionaryIds.confirmQuestion) + "?");
		// The hint is appended when the following pack number has started but unfinished progress,
		// that is progress not almost equal to 1.0, and the dark theme is off.
		LevelResult nextLevel = PackRegistry.forApp(AppRegistry.getCurrentApp().appCode).getPack(result.getPackNum() + 1);
		if (nextLevel != null && nextLevel.hasProgress() && !DoubleUtils.almostEqual(nextLevel.getProgress(), 1.0)
				&& !AppRegistry.darkTheme) {
			details.append(" " + Platform.adapter.getStringById(DictionaryIds.packHint));
		}
		purchaseBar.setLabel(details.toString());
	}

	@Override
	protected void goBack() {
		// Undoes the last game step before leaving the screen.
		GameScreen manager = (GameScreen) MainControllerHolder.mainController.getContent();
		manager.undoLast();
		super.goBack();
	}

	@Override
	public void onDataChanged() {
		// Keeps the dropdowns in step with a selection made in the grid; each item index is the
		// grid index plus one.
		sizeButton.setSelectedIndex(packs.getSelectedRow() + 1);
		difficultyButton.setSelectedIndex(packs.getSelectedColumn() + 1);
	}

	@Override
	public void onEventRecorded(DropDown widget) {
		if (widget == avatarButton) {
			// Without a user name a message is shown instead of syncing the session.
			if (SessionManager.getInstance().getCurrentUser().name == null) {
				MainControllerHolder.mainController.showMessageResource(DictionaryIds.noAvatarMessage);
			}
			else {
				purchaseManager.sync();
			}
		}
		else if (widget == coinLabel) {
			Ledger.getInstance().registerHistory(this);
		}
		else if (widget == sizeButton) {
			int selectedIndex = sizeButton.getSelectedIndex();
			// Item 0 becomes row -1; choosing item 2 selects row 1.
			packs.setSelectedRow(selectedIndex - 1);
		}
		else if (widget == difficultyButton) {
			int selectedIndex = difficultyButton.getSelectedIndex();
			packs.setSelectedColumn(selectedIndex - 1);
		}
		else if (widget == globeButton) {
			int selectedIndex = globeButton.getSelectedIndex();
			setLocale(countryCodes[selectedIndex], languageCodes[selectedIndex]);
		}
		else if (widget == filterButton) {
			int selectedIndex = filterButton.getSelectedIndex();
			packs.setSortMode(selectedIndex);
		}
	}

	@Override
	public void onLayout() {
		super.onLayout();
		// The screen is built lazily on first layout, with pack type 1.
		if (!initialized) {
			buildLayout(1);
		}
		updateStatusText();
		sizeButton.setSelectedIndex(packs.getSelectedRow() + 1);
		difficultyButton.setSelectedIndex(packs.getSelectedColumn() + 1);
		// Reassigns the filter values while keeping the current selection.
		filterButton.setItemValues(filterOptionIds, filterButton.getSelectedIndex());
		refreshCoins();
		Ledger.getInstance().addListener(this);
		// The globe is re-synced only when the registry locale changed since the last refresh, so
		// a manual globe choice otherwise stays.
		if (updateLocale()) {
			updateGlobeIndex();
		}
		packs.onLayout();
	}

	public String getLanguage() {
		return language;
	}

	public String getCountry() {
		return country;
	}

	/**
	 * Applies a locale without touching the last seen registry values, then rebuilds the grid in
	 * three steps and asks for a redraw.
	 */
	public void setLocale(String country, String language) {
		this.language = language;
		this.country = country;
		packs.regroupItems();
		packs.rebuildRows();
		packs.refreshList();
		MainControllerHolder.mainController.requestRedraw();
	}

	public boolean updateLocale() {
		boolean changed = false;
		// Compares by reference with the values stored at the last refresh; on the first call
		// these are null, so a non-null registry value triggers a refresh.
		if (lastLanguage != AppRegistry.uiLanguageCode || lastCountry != AppRegistry.countryCode) {
			changed = true;
			flagEnabled = AppRegistry.getCurrentApp().storeId;
			lastLanguage = language = AppRegistry.uiLanguageCode;
			// Language is normalised and country resolved from the app's country id, language and
			// raw country, so the stored values may differ from the registry's.
			language = CountryData.normalizeLanguage(language);
			lastCountry = country = AppRegistry.countryCode;
			country = CountryData.resolveCountryCode(AppRegistry.getCurrentApp().countryId, language, country);

			packs.regroupItems();
			packs.rebuildRows();
			packs.refreshList();
		}
		return changed;
	}

	private void updateGlobeIndex() {
		// Defaults to 0, the US entry, for English with a country not listed below and for any
		// language not listed.
		int globeIndex = 0;
		if (getLanguage().equals("en")) {
			if (getCountry().equals("GB")) {
				globeIndex = 1;
			}
			else if (getCountry().equals("AU")) {
				globeIndex = 2;
			}
			else if (getCountry().equals("CA")) {
				globeIndex = 3;
			}
		}
		else if (getLanguage().equals("fr")) {
			// French in Canada maps to 5, French elsewhere to 4.
			globeIndex = getCountry().equals("CA") ? 5 : 4;
		}
		else if (getLanguage().equals("de")) {
			globeIndex = 6;
		}
		else if (getLanguage().equals("nl")) {
			globeIndex = 7;
		}
		// Falls back to 0 if the index is outside the label table.
		globeButton.setSelectedIndex(globeLabels.length > globeIndex ? globeIndex : 0);
	}

	/**
	 * A "*" on either side matches anything; otherwise the strings must be equal.
	 */
	private boolean matchesLocale(String filterValue, String compareValue) {
		return filterValue.equals("*") || compareValue.equals("*") || filterValue.equals(compareValue);
	}

	@Override
	public boolean isHidden(LevelResult level) {
		// A pack is hidden if any of app, language or country fails to match; a pack with language
		// "fr" is hidden while language is "en", but one with country "*" passes the country test
		// for every country.
		return !matchesLocale(level.getAppAbbrev(), flagEnabled)
				|| !matchesLocale(level.getLangCode(), language)
				|| !matchesLocale(level.getCountryCode(), country);
	}
}

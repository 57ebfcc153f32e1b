/*
 * Builds and keeps up a store page: a top row with a coin drop-down, three filter buttons, a hint
 * label, a list-mode toggle and a menu button that opens a six-cell navigation dropdown, with a
 * grid of quiz packs below it. buildLayout creates the widget tree once, restores the saved filter
 * and list mode from the session's GameProgress, and registers this page with the session,
 * progress and ledger singletons. onLayout calls buildLayout on first use through the initialized
 * flag. Clicks on the filters and the toggle go through onItemSelected, which changes the grid's
 * sort or view mode and restyles the button borders. setSize fits the top row to the width by
 * hiding the completed filter and the hint text on narrow screens.
 */
package com.weltevia.b.o.gamescreen;

import com.weltevia.app.platform.Colors;
import com.weltevia.app.platform.Platform;
import com.weltevia.app.platform.PlatformType;
import com.weltevia.app.platform.ScreenMetrics;
import com.weltevia.app.platform.ScreenMetrics.SizeClass;
import com.weltevia.app.platform.Constants.DictionaryIds;
import com.weltevia.config.AppRegistry;
import com.weltevia.config.CountryData;
import com.weltevia.config.LanguageManager;
import com.weltevia.config.SequencedItem;
import com.weltevia.game.core.GenreCatalog;
import com.weltevia.game.core.ProgressTracker;
import com.weltevia.game.core.Ledger;
import com.weltevia.game.pack.LevelResult;
import com.weltevia.game.core.SessionManager;
import com.weltevia.game.screen.GameScreen;
import com.weltevia.game.screen.MainControllerHolder;
import com.weltevia.game.state.GameProgress;
import com.weltevia.gui.graphics.Alignment;
import com.weltevia.layout.LayoutPanel;
import com.weltevia.quiz.model.QuizPack;
import com.weltevia.core.ui.popup.DropdownFrame;
import com.weltevia.core.ui.popup.DropdownPanel;
import com.weltevia.ui.widget.BorderedImage;
import com.weltevia.ui.widget.Cell;
import com.weltevia.ui.widget.ClickableWidget;
import com.weltevia.ui.widget.DropDown;
import com.weltevia.ui.widget.ItemListener;
import com.weltevia.ui.widget.SelectorWidget;
import com.weltevia.ui.widget.Spacer;
import com.weltevia.ui.widget.TextLabel;
import com.weltevia.ui.widget.Widget;
import com.weltevia.util.AvatarColor;

/**
 * The page is its own listener for the filter and toggle buttons and for the coin drop-down, so
 * onItemSelected and onEventRecorded compare the widget they receive against the fields below.
 */
public class ShopScreen extends StorePage implements ItemListener, DropDown.ChangeListener {

    /**
     * Set only at the end of buildLayout; onLayout checks it so the widget tree and listener
     * registrations are created once, not on every layout pass.
     */
    private boolean initialized;
    
    public ShopScreen(GameScreen parent) {
        super(parent);
    }
    
    private TextLabel titleLabel;    
    private BorderedImage listModeButton;
    private BorderedImage workingFilter;
    private BorderedImage completedFilter;
    private BorderedImage unpurchasedFilter;
    private BorderedImage menuButton;
    
    private LayoutPanel mainLayout, filterLayout;
    private DropdownFrame navBar;
    private AboutMenu aboutMenu;
    private SessionManager sessionManager;
    /**
     * Progress of the current session, fetched in buildLayout, so it is null until then;
     * refreshList, setListMode and onLayout all rely on it.
     */
    private GameProgress user;
    
    /**
     * Mirrors the saved pack zoom flag; updateListMode turns true into grid view mode 2 and false
     * into 3.
     */
    private boolean listMode;
    /**
     * In every setBorder call made here the two numeric arguments add up to gridGapX + gridGapY:
     * the selected style splits the total as gridGapX and gridGapY, and the plain style puts all
     * of it in the first argument with 0 in the second.
     */
    private int rowHeight, gridGapX, gridGapY;
    
    public void buildLayout(int viewMode) {
        
        // The purchase and pack bars are created first, before any widget of the top row.
        buildBars();
        
        container = new LayoutPanel(this, true);
        
        mainLayout = new LayoutPanel(this, false);            
        mainLayout.setBackgroundColor(Colors.white);

        // itemPaths and listeners pair by index to give cells 0 to 5, in the same order
        // navBar.getCells() returns them; updateFlags later addresses cells 0, 1 and 3 by these
        // indexes.
        int[] itemIds        = {                   };
        String[] itemPaths   = {"flag/GB.png","flag/GB.png","genre/theme.png","shop/user.png","base/settings.png","base/weltevia.png"};
        ItemListener[] listeners = {
                new FlagTwoClickListener(),
                new FlagOneClickListener(),
                new SettingsClickListener(),
                new AccountClickListener(),
                new StoreClickListener(),
                new AboutMenuClickListener(),
        };

        // updateFlags replaces the images of cells 0 and 1, and of cell 3 when signed in, each
        // time the menu opens.
        navBar = new DropdownFrame(this, itemIds, itemPaths, listeners);
        menuButton = new BorderedImage(this, "base/menu.png");

        // The main controller's content must be a GameScreen at this point, or the cast throws
        // ClassCastException.
        user = ((GameScreen)MainControllerHolder.mainController.getContent()).getSession();             
        navBar.getCells()[5].setLabel("Northwind");
        navBar.setOffsets(menuButton,0,3);
        navBar.setAnchor(Alignment.BOTTOM);
        // Flags and account state are refreshed before showOverlay so the dropdown shows the
        // current language, country and sign-in state, not the state at build time.
        menuButton.setListener(new ItemListener(){
            public void onItemSelected(ClickableWidget item) {
                updateFlags();
                Platform.adapter.getAnalytics().sendEvent("Navigation", "Menu", null, null, null, false);
                MainControllerHolder.mainController.showOverlay(navBar);
            }
        });
        
        coinLabel = new DropDown(this, "shop/coin.png" );
        coinLabel.setChangeListener(this);
        
        // Both gaps are 2 layout units converted with the X scale.
        ScreenMetrics metrics = Platform.adapter.getScreenInfo();
        gridGapX = metrics.unitsToPixelsX(2);
        gridGapY = metrics.unitsToPixelsX(2);            
        
        unpurchasedFilter = 
                new BorderedImage(this, "shop/filter_unpurchased.png", this);
        unpurchasedFilter.setBackgroundColor(SelectorWidget.highlightColor);
        unpurchasedFilter.setBorder(gridGapX+gridGapY, 0, Colors.white, null);
        
        workingFilter = 
            new BorderedImage(this, "shop/filter_working.png", this);
        workingFilter.setBackgroundColor(SelectorWidget.activeColor);
        workingFilter.setBorder(gridGapX, gridGapY, Colors.black, Colors.white);

        completedFilter = 
                new BorderedImage(this, "shop/filter_completed.png", this);
        completedFilter.setBackgroundColor(SelectorWidget.inactiveColor);            
        completedFilter.setBorder(gridGapX+gridGapY, 0, Colors.white, null);

        // listMode is read from progress before the toggle is created, so its first border already
        // matches the restored mode.
        listMode = user.isPackZoomView();
        listModeButton = new BorderedImage(this, "shop/list_mode.png",this);
        listModeButton.setBackgroundColor(Colors.white);
        listModeButton.setBorder(gridGapX, gridGapY, 
                listMode ? Colors.black : Colors.white, listMode ? Colors.white : null);
 
        // ppui, 6 units, sets the top row's spacing and padding; s2, 3 units, sets its margin.
        int ppui = metrics.unitsToPixelsX(6);
        int s2 = metrics.unitsToPixelsX(3);

        // define row height
        rowHeight = computeRowHeight();

        // The top-row icons are 6 pixels shorter than the row; with the default row of 60 this
        // gives 54, and 162 for the three-button filter group.
        int iconHeight = rowHeight - 6;        
        
        // label
        titleLabel = new TextLabel(this, DictionaryIds.HINT_TEXT);
        titleLabel.setAlignment(Alignment.CENTER);
        titleLabel.setTextColor(Colors.black);
        titleLabel.setShrinkToFit(true);
        titleLabel.setPadding(0);
        // The label is built with the hint id but no literal text; setSize switches its string id
        // between HINT_TEXT and 0 depending on the width.
        titleLabel.setText(null);
        titleLabel.setSplitLines(true);

        coinLabel.setExpanded(true);
        mainLayout.setSpacing(ppui);
        mainLayout.setPadding(ppui);
        mainLayout.setMargin(s2);
        filterLayout = new LayoutPanel(this, false);        

        // The three filters get equal shares of 33 inside the filter group.
        filterLayout.addChild(unpurchasedFilter, 33, 1);
        filterLayout.addChild(workingFilter, 33, 1);
        filterLayout.addChild(completedFilter, 33, 1);
        filterLayout.setBackgroundColor(Colors.white);
        
        mainLayout.addChild(coinLabel, iconHeight, 2);
        mainLayout.addChild(filterLayout, 3 * iconHeight, 2);
        
        mainLayout.addChild(titleLabel, 100, 1);
        mainLayout.addChild(listModeButton, iconHeight, 2);
        // The menu button gets the full row height on large tablets and 50 otherwise; setSize
        // reapplies the same rule on Swing.
        mainLayout.addChild(menuButton, metrics.sizeClass == SizeClass.LARGE_TABLET ? rowHeight : 50, 2);        

        // The grid starts in the viewMode passed in, but updateListMode below overrides that with
        // 2 or 3.
        packs = new ThumbnailGrid(this, this, viewMode);
        packs.attach(user);
        packs.setFilter(user.getSelectedGenres());
        packs.setBackgroundColor(Colors.ivory);

        BorderedImage selectedFilter;
        
        // The saved filter uses the same numbers onItemSelected passes to setSortMode: 2 selects
        // unpurchased, 8 selects completed, and any other value, including 4, selects working.
        switch (user.getPackViewFilter()) {        
        case 2 :
            selectedFilter = unpurchasedFilter;
            break;
        case 8 : 
            selectedFilter = completedFilter;
            break;
        default : 
            selectedFilter = workingFilter;
            break;
        }
        
        // Running the selection through the click handler gives the same sort mode and borders as
        // a real click, plus a redraw request.
        onItemSelected(selectedFilter);
        updateListMode();
        
        // Vertical stack: the top row at rowHeight, a 2-pixel black spacer, then the grid.
        container.addChild(mainLayout, rowHeight, 2);

        // black line under menu
        Spacer spacer = new Spacer(this);
        spacer.setBackgroundColor(Colors.black);
        container.addChild(spacer,2,2);                
        
        container.addChild(packs, 100, 1);
        container.setBackgroundColor(Colors.white);
        
        // Registration happens once because buildLayout only runs while initialized is false.
        sessionManager = SessionManager.getInstance();
        sessionManager.addListener(this);
                
        ProgressTracker.getInstance().addListener(this);
        initialized = true;
    }

    /**
     * 90 pixels on large tablets, 70 on small tablets, 60 otherwise.
     */
    private int computeRowHeight() {
        ScreenMetrics metrics = Platform.adapter.getScreenInfo();
        return metrics.sizeClass == SizeClass.LARGE_TABLET ? 90 : 
            metrics.sizeClass == SizeClass.SMALL_TABLET ? 70 : 60;
    }

    /**
     * Resizes the top row only when the size class gives a new height; for example a change from
     * 60 to 90 makes the icons 84 and the filter group 252. The menu button is resized separately
     * in setSize.
     */
    protected void updateRowHeight() {
        int newh = computeRowHeight();
        
        if (newh != rowHeight) {
            // do updates, set new row height        
            rowHeight = newh;            
            
            int iconHeight = rowHeight - 6;        
            
            filterLayout.updateChild(unpurchasedFilter, 33, 1);
            filterLayout.updateChild(workingFilter, 33, 1);
            filterLayout.updateChild(completedFilter, 33, 1);
            
            mainLayout.updateChild(coinLabel, iconHeight, 2);
            mainLayout.updateChild(filterLayout, 3 * iconHeight, 2);
            mainLayout.updateChild(listModeButton, iconHeight, 2);
            container.updateChild(mainLayout, rowHeight, 2);
        }
    }
    
    @Override
    protected void buildBars() {

        // The purchase bar holds 2 items and the pack bar 3, each with its own button listener.
        purchaseBar = new DropdownPanel(this, 2, true, false, new TopButtonListener());
        purchaseBar.setItemChecked(ACTION_CANCEL, false);
        purchaseBar.setItemStyle(ACTION_CONFIRM, DictionaryIds.LEVEL_LABEL);
        
        packBar = new DropdownPanel(this, 3, true, false, new BottomButtonListener());
        if (AppRegistry.darkTheme) {
            packBar.setItemChecked(BTN_DETAILS,false);        
            packBar.setItemChecked(BTN_SHOP,false);        
        }
        updateStatusText();        
    }
    
    @Override
    protected void onPackSelected(LevelResult result) {

        // Builds the confirm text as the level label, then the game count and the out-of label in
        // parentheses, e.g. "<level> (12 <out of>)".
        String format = Platform.adapter.getStringById(DictionaryIds.LEVEL_LABEL)+" ("+result.getNumGames()+" "+Platform.adapter.getStringById(DictionaryIds.OUT_OF_LABEL)+")";
        purchaseBar.setItemText(ACTION_CONFIRM, format);        

        // Every result that reaches this method must be a QuizPack, or the cast throws
        // ClassCastException.
        QuizPack pack = (QuizPack)result;
        String language = AppRegistry.uiLanguageCode;

        StringBuffer buffer = new StringBuffer();
        // Title and description come from the pack entry for the UI language, so findItem must
        // return an entry for that code.
        buffer.append("" + pack.findItem(language).title + "");
                
        {
            StringBuffer genres = new StringBuffer();
            int[] genreIds = pack.getIds();

            // Genre names are joined with ", " and no separator before the first, so ids {a, b}
            // give "nameA, nameB".
            for (int i = 0; i < genreIds.length; i++) {
                if (i != 0) {
                    genres.append(", ");
                }
                
                genres.append(GenreCatalog.genreNameFor(genreIds[i]));
            }

            buffer.append("" + Platform.adapter.getStringById(DictionaryIds.GENRES_LABEL) + "" +  
                    genres.toString() + "\n");            
        }

        buffer.append("" + Platform.adapter.getStringById(DictionaryIds.DESCRIPTION_LABEL)+"" +  
                pack.findItem(language).description + "\n");
        buffer.append("" + Platform.adapter.getStringById(DictionaryIds.SIZE_LABEL)+"" +  
                pack.getPreviewSize() + " " + Platform.adapter.getStringById(DictionaryIds.OUT_OF_LABEL));
        // The label holds the title run straight into the genres line, then the description line,
        // then the preview size.
        purchaseBar.setLabel(buffer.toString());        
    }
    
    /**
     * Rewrites cell 0 with the UI language's name and flag, cell 1 with the package country's
     * flag, and cell 3 with the account state; called before each showing of the menu.
     */
    public void updateFlags() {
        
        // languages for text
        LanguageManager languageManager = LanguageManager.getInstance();
        Cell cell = navBar.getCells()[0];
        String language = AppRegistry.uiLanguageCode;
        
        int cid = CountryData.getLanguageId(language);
        SequencedItem cty = CountryData.getCountryById(cid);
        String languageName = languageManager.getLanguageName(language);
        // The flag image is named after the country's title, e.g. a title of GB gives
        // "flag/GB.png".
        String imgPath = "flag/" + cty.title + ".png";
        cell.setLabel(languageName);
        cell.setImagePath(imgPath);

        // package locale
        String packageLocale = AppRegistry.countryCode;
        cty = CountryData.getCountryByCode(packageLocale);
        String countryName = "flag/" + cty.title + ".png";

        cell = navBar.getCells()[1];
        cell.setLabel(cty.iconPath);
        cell.setImagePath(countryName);

        // sign in/out
        SessionManager sessionManager = SessionManager.getInstance();
        // getCurrentUser() is dereferenced directly, so it must never return null here.
        String userName = sessionManager.getCurrentUser().name;
        cell = navBar.getCells()[3];
                
        // Counts as signed in only when the controller has a session and the user has a name;
        // otherwise cell 3 is disabled and keeps its previous image.
        boolean signedIn = MainControllerHolder.mainController.getSession() != null && userName != null;
        cell.setEnabled(signedIn);
        if (signedIn) {
            cell.setBackgroundColor(AvatarColor.forName(userName));
            String path = null;
            // Connection states 3, 2 and 1 choose the connected, disconnected and invalid images;
            // any other state sets a null path.
            if (sessionManager.getConnectionState() == 3) {
                path = "shop/user_connected.png";
            } else if (sessionManager.getConnectionState() == 2) {
                path = "shop/user_disconnected.png";
            } else if (sessionManager.getConnectionState() == 1) {
                path = "shop/user_invalid.png";
            }
            
            cell.setImagePath(path);
        }
    }
    
    @Override
    protected void finishPack(LevelResult result, boolean passed) {
                
        // The parent finishes the pack first, then the genre filter is reapplied so the grid shows
        // the new pack state.
        super.finishPack(result,passed);
        refreshList();
    }
    
    public void refreshList() {
        
        packs.setFilter(user.getSelectedGenres());
    }

    /**
     * Left empty, so the back action does nothing on this page.
     */
    @Override
    protected void goBack() {        
        // disable superclass method
    }

    @Override
    public void onDataChanged() {
    }
    
    @Override
    public void onEventRecorded(DropDown dropDown) {
        
        // Only events from the coin drop-down register this page's history with the Ledger; other
        // drop-downs are ignored.
        if (dropDown == coinLabel) {
            Ledger.getInstance().registerHistory(this);                        
        }        
    }

    private void updateListMode() {
        if (listMode) {
            packs.setViewMode(2);
        } else {
            packs.setViewMode(3);                
        }
    }
    
    /**
     * Stores the mode both here and in the user's progress, so the next buildLayout restores it,
     * then updates the toggle's frame and border and the grid's view mode.
     */
    public void setListMode(boolean mode) {
        this.listMode = mode;
        listModeButton.setFramed(mode);
        user.setPackZoomView(mode);
        
        if (mode) {
            listModeButton.setBorder(gridGapX, gridGapY, Colors.black, Colors.white);
        } else {
            listModeButton.setBorder(gridGapX + gridGapY, 0, Colors.white, null);
        }
        updateListMode();
    }
        
    @Override
    public void onItemSelected(ClickableWidget item) {
        
        if (item == listModeButton) {
            // The flag is flipped here and the flipped value is then passed to setListMode, which
            // stores and applies it; the grid list is refreshed before the view mode changes.
            listMode = !listMode;            
            packs.refreshList();
            setListMode(listMode);
        } else if (item == workingFilter) {
                
            // Each filter branch sets a sort mode (4 working, 2 unpurchased, 8 completed), gives
            // the clicked button the selected border and resets the other two; a widget matching
            // no branch still triggers the redraw.
            packs.setSortMode(4);
            workingFilter.setBorder(gridGapX, gridGapY, Colors.black, Colors.white);
            unpurchasedFilter.setBorder(gridGapX+gridGapY, 0, Colors.white, null);
            completedFilter.setBorder(gridGapX+gridGapY, 0, Colors.white, null);
        } else if (item == unpurchasedFilter) {
                
            packs.setSortMode(2);
            workingFilter.setBorder(gridGapX+gridGapY, 0, Colors.white, null);
            unpurchasedFilter.setBorder(gridGapX, gridGapY, Colors.black, Colors.white);
            completedFilter.setBorder(gridGapX+gridGapY, 0, Colors.white, null);
        } else if (item == completedFilter) {
                
            packs.setSortMode(8);
            workingFilter.setBorder(gridGapX+gridGapY, 0, Colors.white, null);
            unpurchasedFilter.setBorder(gridGapX+gridGapY, 0, Colors.white, null);
            completedFilter.setBorder(gridGapX, gridGapY, Colors.black, Colors.white);                
        }

        MainControllerHolder.mainController.requestRedraw();
    }

    /**
     * Closes the dropdown, then creates the about menu on first use and reuses that same instance
     * afterwards.
     */
    public class AboutMenuClickListener implements ItemListener {

        public void onItemSelected(ClickableWidget item) {
            MainControllerHolder.mainController.hideOverlay();
            
            if (null == aboutMenu) {
                aboutMenu = new AboutMenu("WelteviaMenu", ShopScreen.this);
                aboutMenu.init();
            }
            
            MainControllerHolder.mainController.setScreen(aboutMenu);
        }
    }
    
    /**
     * Attached to cell 1; opens the backup language list.
     */
    public class FlagOneClickListener implements ItemListener {

        public void onItemSelected(ClickableWidget item) {
            ChoiceList.openChoiceList(LanguageManager.backupLanguageList,ShopScreen.this);
        }
    }

    /**
     * Attached to cell 0; opens the shared language list.
     */
    public class FlagTwoClickListener implements ItemListener {

        public void onItemSelected(ClickableWidget item) {
            ChoiceList.openChoiceList(LanguageManager.sharedLanguageList,ShopScreen.this);
        }
    }

    public class AccountClickListener implements ItemListener {
        public void onItemSelected(ClickableWidget item) {

            //pop the dropdown
            MainControllerHolder.mainController.hideOverlay();                
            
            // Without a user name a login-required message is shown instead of syncing.
            if (SessionManager.getInstance().getCurrentUser().name == null) {
                MainControllerHolder.mainController.showMessageResource(DictionaryIds.LOGIN_REQUIRED_MESSAGE);
            } else {
                SessionManager.getInstance().sync();
            }                
        }
    }
    
    public class StoreClickListener implements ItemListener {
        public void onItemSelected(ClickableWidget item) {

            //pop the dropdown
            MainControllerHolder.mainController.hideOverlay();
            
            // A new products page is created on every click.
            MainControllerHolder.mainController.setScreen(
                    ProductsPage.createScreen(ShopScreen.this));            
        }
    }

    /**
     * Attached to cell 2; opens the genre list.
     */
    public class SettingsClickListener implements ItemListener {

        public void onItemSelected(ClickableWidget item) {
            ChoiceList.openChoiceList(GenreCatalog.getGenres(),ShopScreen.this);
        }
    }

    @Override
    public boolean isHidden(LevelResult pack) {
        // No pack is ever hidden on this page.
        return false;
    }
    
    @Override
    public void setSize(int width, int height) {
        
        // dynamic grid cells
        ScreenMetrics metrics = Platform.adapter.getScreenInfo();
        // On Swing only, the window can change size class while running, so the view mode, menu
        // button size and row height are reapplied.
        if (Platform.adapter.getPlatform() == PlatformType.SWING) {
            packs.setViewMode(packs.getViewMode());            
            mainLayout.updateChild(menuButton, 
                    metrics.sizeClass == SizeClass.LARGE_TABLET ? rowHeight : 50, 2);
            updateRowHeight();
        }
        
        // The completed filter's enabled state records which width the filter group currently has,
        // so updateChild only runs when that must change.
        boolean enabled = completedFilter.isEnabled();
        
        // The completed filter shows from 400 units of width; below that the group shrinks from 3
        // to 2 icon widths, e.g. 162 to 108 with a row of 60.
        boolean show = width >= metrics.unitsToPixelsX(400);
        
        if (enabled != show) {
            completedFilter.setEnabled(show);
            int iconHeight = rowHeight - 6;
            if (show) {
                mainLayout.updateChild(filterLayout, 3 * iconHeight, 2);
            } else {
                mainLayout.updateChild(filterLayout, 2 * iconHeight, 2);                
            }
            
        }
        
        // A string id above 0 means the hint is shown; the hint needs 350 units, so between 350
        // and 400 the hint shows while the completed filter is hidden.
        boolean hasText = titleLabel.getStringId() > 0;        
        boolean wantText = width >= metrics.unitsToPixelsX(350);
        
        if (hasText != wantText) {
            if (wantText) {
                titleLabel.setStringId(DictionaryIds.HINT_TEXT);
            } else {
                titleLabel.setStringId(0);
            }
        }

        // The parent is sized last so its layout uses the children as just changed.
        super.setSize(width,height);
    }
    
    @Override
    public void onUpdate() {
        super.onUpdate();
        // Registers with the Ledger on each update; onLayout does the same.
        Ledger.getInstance().addListener(this);
    }    

    @Override
    public void onLayout() {
        super.onLayout();
        
        // preference setting
        SelectorWidget.compact = AppRegistry.uiLanguage.hasCompoundWords();
        
        if (!initialized) {
            buildLayout(1);            
        }
        
        updateStatusText();
        
        // With a genre selection the filter is reapplied; without one the rows are rebuilt and a
        // redraw is requested.
        if (user.hasSelection()) {
            refreshList();
        } else {
            packs.rebuildRows();
            MainControllerHolder.mainController.requestRedraw();
        }
        refreshCoins();
        
        Ledger.getInstance().addListener(this);                
        packs.onLayout();
    }        
}

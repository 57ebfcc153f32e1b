/*
 * Runs one game screen for an app whose coin, scoring, embedded and button features are switched
 * by the app's AppConfig. The constructor reads saved settings from GameProgress, and startGame
 * must then run once to store the ProgressSink navigator and the PackRegistry and to build the
 * dropdown menus that later calls use. Games come from resumeOrNew, beginGame and restoreGame, or
 * from the navigator through the ScreenListener callbacks such as onGameStateChanged. A one-second
 * repeating timer adds points and calls completeGame, which locks the game, credits coins, records
 * scores and achievements, and opens the finished menu. Inner listener classes turn menu picks
 * into navigation, new games, shop visits and ad or rating rewards.
 */
package com.weltevia.game.screen;

import com.weltevia.config.AppConfig;
import com.weltevia.config.AppRegistry;
import com.weltevia.config.CountryData;
import com.weltevia.game.pack.LevelResult;
import com.weltevia.protocol.Message2;
import com.weltevia.protocol.MessageHandler;
import com.weltevia.game.core.GameResult;
import com.weltevia.game.core.GameSession;
import com.weltevia.game.core.GameStats;
import com.weltevia.game.core.SavedGamesPage;
import com.weltevia.game.core.Ledger;
import com.weltevia.game.core.TimeFormat;
import com.weltevia.game.core.OutgoingPayload;
import com.weltevia.game.core.PackRegistry;
import com.weltevia.game.core.ProgressSink;
import com.weltevia.game.core.ScreenListener;
import com.weltevia.game.core.SessionManager;
import com.weltevia.game.core.Slot;
import com.weltevia.gui.graphics.TouchGesture;
import com.weltevia.language.GeneratorOptions;
import com.weltevia.language.Languages;
import com.weltevia.app.platform.ActionType;
import com.weltevia.app.platform.Constants;
import com.weltevia.app.platform.Platform;
import com.weltevia.app.platform.PlatformType;
import com.weltevia.app.platform.ScreenMetrics;
import com.weltevia.app.platform.Task;
import com.weltevia.app.platform.TimedTask;
import com.weltevia.app.platform.VoidAction;
import com.weltevia.game.state.DataStream;
import com.weltevia.game.state.GameProgress;
import com.weltevia.views.AdBannerPanel;
import com.weltevia.core.ui.popup.DropdownPanel;
import com.weltevia.core.ui.popup.DropdownPanel.Listener;
import com.weltevia.b.o.gamescreen.CoinShopScreen;
import com.weltevia.engine.ui.panels.DetailsController;
import com.weltevia.engine.ui.panels.DetailsPanel;
import com.weltevia.b.o.gamescreen.GameScreenLayout;
import com.weltevia.engine.ui.panels.HighScoresPanel;
import com.weltevia.b.o.gamescreen.ShopScreen;
import com.weltevia.b.o.gamescreen.StorePage;
import com.weltevia.ui.widget.Answer;
import com.weltevia.ui.widget.Cell;
import com.weltevia.ui.widget.ClickableWidget;
import com.weltevia.ui.widget.DecisionListener;
import com.weltevia.ui.widget.ItemListener;
import com.weltevia.ui.widget.Widget;

import java.util.ArrayList;

/**
 * Also acts as a Task: the ad controller receives this screen from onBack, and execute credits the
 * reward.
 */
public abstract class GameScreen extends MainScreen implements ScreenListener, Task
{	
	public GameScreen( GameProgress state, boolean showPreview )
	{
		super( state );
		
		this.showPreview = showPreview;
			// The progress object is kept twice: once by the superclass and once here, where the
			// rest of this class reads it.
			this.session = state;
				
		
		// With no progress object, only hasUndo gets a value, and it comes from the coin switch
		// alone. The other settings keep their field defaults.
		if( this.session == null )
		{
			hasUndo = config.coinsEnabled;
		}
		else
		{
			// The session is reset before any setting is read, so every value below comes from the
			// reset state.
			this.session.onReset( );
			
    		if( !this.session.isInitialDefaultSet( ) )
    		{
    			this.session.markInitialDefaultSet( );
    		}
			
			this.session.loadHighScores( );
			
			this.session.setDefaultButtonColor( );
			
			// autoSave comes from the hide-clock setting. When it is true, timer ticks call
			// completeGame with checkRights false, so an unfinished tick causes no redraw, and the
			// banner bonus is disabled.
			autoSave = this.session.isHideClock( );
			
			// Undo needs coins and a player who has not turned off the hint-use confirmation.
			// ActionMenuListener clears it when the player ticks "don't ask again".
			hasUndo = config.coinsEnabled && !this.session.isDoNotConfirmHintUse( );
			
			this.lastGameName = this.session.getSelectedFont( );
			
			// Achievement slots are built only when the app defines some and the main controller
			// has a session. Otherwise achievements stays null and completeGame skips all
			// achievement checks.
			if( config.achievementCount > 0 && MainControllerHolder.mainController.getSession( ) != null )
    		{
        		achievements = new ArrayList< Slot >( );
        		
        		for( int i = 0; i < config.achievementCount; i ++ )
        		{
        			// Achievement numbers start at 1, so with three achievements the titles end in
        			// 0001, 0002 and 0003. Each slot starts with count 0 before loadAchievements
        			// fills it.
        			String title = getAchievementTitle( config, i + 1 );
        			
        			achievements.add( new Slot( title, 0 ) );
        		}
        		
        		MainControllerHolder.mainController.getSession( ).loadAchievements( achievements );		
    		}	
		}
	}
		
	/**
	 * Title of the app's achievement of this number: its group followed by a four-digit number
	 * counting from 1, e.g. "CW0001".
	 */
	public static String getAchievementTitle( AppConfig config, int number )
	{
		// The apps with ids 25, 27 and 29 share the fixed group "CW". Every other app uses its own
		// app code.
		String group = ( ( config.appId == 25 || config.appId == 27 || config.appId == 29 ) ? "CW" : config.appCode );
		return group + padNumber( number );
	}
	
	private static String padNumber( int index )
	{
		// Pads to at least four digits: 7 gives "0007", 42 gives "0042", 999 gives "0999", and
		// 12345 stays "12345".
		return( index < 10? "000" + index : ( index < 100? "00" + index : ( index < 1000? "0" + index : Integer.toString( index ) ) ) );
	}
	
	
	public GameSession getCurrentGame( )
	{
		return currentGame;
	}
	
	public GameProgress getSession( )
	{
		return this.session;
	}
	
	/**
	 * gameView is created in startGame only when coins are enabled and the preview is shown; in
	 * every other case this returns null.
	 */
	public StorePage paint( Screen backgroundScreen )
	{
		gameView.setParentScreen( backgroundScreen );
		
		return gameView;
	}

	
	
	public void paintOverlay( Screen backgroundScreen )
	{
		// paintOverlay makes the store page the current screen, with the given screen as its
		// parent.
		MainControllerHolder.mainController.setScreen( paint( backgroundScreen ) );
	}
	
	
	
	/**
	 * Registered handlers receive every message, connect and disconnect event, in registration
	 * order.
	 */
	public void addListener( MessageHandler listener )
	{
		messageHandlers.add( listener );
	}
	
	
	public void startGame( ProgressSink navigator, int badgeCount )
	{
		// The superclass is opened first. The rest of this method needs its menu, and buildMenu
		// below relies on it.
		super.onOpen( badgeCount );
			this.navigator = navigator;
		
		if( config.coinsEnabled )
		{
			// The ledger singleton is set up with this session and navigator. statsTracker stays
			// null when coins are off, so every credit call depends on the coin switch.
			Ledger.init( this.session, navigator );
				this.statsTracker = Ledger.getInstance( );
		}
		
		this.gameStore = PackRegistry.forApp( config.appCode );

		navigator.setListener( this );
		
		buildMenu( );	
		
		this.menuButton = findMenuItem( Constants.DictionaryIds.MENU );

		if( config.showGameButtons )
		{
			this.newGameButton = findMenuItem( Constants.DictionaryIds.NEW_GAME );
			this.nextButton = findMenuItem( Constants.DictionaryIds.NEXT_GAME );
			// Next starts disabled until a game is available.
			this.nextButton.setEnabled( false );
		}
		
		if( this.showPreview )
		{
			// The banner is created only in preview mode. Later banner updates therefore check for
			// null.
			this.banner = new GameScreenLayout( this, getMenu( ) );
			this.banner.setCenterLabel( this.session.getSelectedFont( ) );
			this.banner.setBonusEnabled( !this.autoSave );
		}
		
		GameSession.saveKey( );
		
		if( config.scoringEnabled || config.coinsEnabled )
		{
			// Apps with scoring or coins ask the navigator for this app's data as soon as the
			// screen starts. ensureStarted repeats the request when no history has arrived yet.
			navigator.replacePair( config.appCode, null );
		}
		
		// The finished menu has three items, or six when scoring is on. Indices 0 to 5 are next,
		// new game, shop, high scores, achievements and settings, and GameMenuListener dispatches
		// on these same indices.
		mainMenu = new DropdownPanel( this, config.scoringEnabled? 6 : 3, true, !config.embeddedMode, new GameMenuListener( ) );
			mainMenu.setCloseOnTouch( true );
		
		if( !config.embeddedMode )
		{
			mainMenu.setTitleRes( Constants.DictionaryIds.GAME_FINISHED );
		}
		
			mainMenu.setItemStyle( 0, Constants.DictionaryIds.NEXT_GAME );
			mainMenu.setItemStyle( 1, Constants.DictionaryIds.NEW_GAME );
			mainMenu.setItemStyle( 2, Constants.DictionaryIds.SHOP );
		if( config.scoringEnabled )
		{
			mainMenu.setItemStyle( 3, Constants.DictionaryIds.HIGH_SCORES );
			mainMenu.setItemStyle( 4, Constants.DictionaryIds.ACHIEVEMENTS );
			mainMenu.setItemStyle( 5, Constants.DictionaryIds.SETTINGS );
		}
		
		if( config.coinsEnabled )
		{
			// The ledger and the session manager are both registered as message handlers, so
			// onMessage, onConnected and onDisconnected fan out to them.
			addListener( this.statsTracker );
			
			SessionManager.init( this.session, navigator );
				this.currency = SessionManager.getInstance( );
    		
			addListener( this.currency );
			
			navigator.removeKey( config.appCode );
			
			// Must run after gameStore and session are set, because it copies the saved record
			// lists into the store.
			applyGameOptions( );
			
			navigator.setTitle( config.appCode );
		}
		
		if( config.coinsEnabled && this.showPreview )
		{
			if( AppRegistry.getCurrentApp( ).appId == 31 )
			{
				this.gameView = new ShopScreen( this );
			}
			else
			{
				this.gameView = new CoinShopScreen( this );
			}
			
			// Toolbar items are dispatched by MainMenuListener. Item 3 starts as the earn-coins
			// entry (the short text in embedded mode) and may be switched to the rate entry below.
			this.toolbar = new DropdownPanel( this, 4, true, false, new MainMenuListener( ) );
			
			if( AppRegistry.darkTheme )
			{
				// With the dark theme, toolbar items 1 and 2 start unchecked.
				this.toolbar.setItemChecked( 1, false );
				this.toolbar.setItemChecked( 2, false );
			}
			
			int subject = ( config.embeddedMode? Constants.DictionaryIds.EARN_COINS_SHORT : Constants.DictionaryIds.EARN_COINS );
			
			this.toolbar.setItemStyle( 3, subject );
			
			// Yes and No are items 0 and 1. The "don't ask again" section is tested by
			// ActionMenuListener through isTitleVisible.
			this.actionMenu = new DropdownPanel( this, 3, false, false, new ActionMenuListener( ) );
				this.actionMenu.setItemStyle( 0, Constants.DictionaryIds.YES );
				this.actionMenu.setItemStyle( 1, Constants.DictionaryIds.NO );
				this.actionMenu.addSection( Constants.DictionaryIds.DONT_ASK_AGAIN );
			
			if( this.rateEnabled )
			{
				// Rating counts as done on iOS or when the player already chose not to be asked.
				// Only when it is not done do toolbar item 3 and action menu item 2 become the
				// rate entry.
				this.rated = ( Platform.adapter.getPlatform( ) == PlatformType.IOS || this.session.isDontShowAgain( ) );
				
				if( !this.rated )
				{
					this.toolbar.setItemStyle( 3, Constants.DictionaryIds.RATE_APP );
				}
				
				if( !this.rated )
				{
					this.actionMenu.setItemStyle( 2, Constants.DictionaryIds.RATE_APP );
				}
			}
			
			// Item 2 of this menu gets its text from updateEndMenu just before the menu is shown.
			this.gameOverMenu = new DropdownPanel( this, 3, true, false, new EndMenuListener( ) );
				this.gameOverMenu.setTextRes( Constants.DictionaryIds.MORE_COINS );
				this.gameOverMenu.setItemStyle( 0, Constants.DictionaryIds.LOAD_GAME );
				this.gameOverMenu.setItemStyle( 1, Constants.DictionaryIds.NEW_GAME );
				
			// Sends an empty double entry for this app as the last startup step.
			navigator.putDoubleEntry( config.appCode, null, 0, 0 );
		}
	}
	
	
	protected void ensureStarted( )
	{
    	// Only when the navigator has not yet sent a history list does this repeat the startup
    	// data request.
    	if( this.gameHistory == null )
    	{
    		if( config.scoringEnabled || config.coinsEnabled )
    		{
    			this.navigator.replacePair( config.appCode, null );
    		}
    	}
	}
	
	protected void applyGameOptions( )
	{
		// The saved lists go into the store: false selects the primary records and true the
		// secondary ones. persistList copies them back with the same flag meaning.
		this.gameStore.syncRecords( this.session.getSpecialChecksums( ), false );
		this.gameStore.syncRecords( this.session.getSpecialChecksums2( ), true );		
	}
	
	
	private void persistList( boolean puzzled )
	{
		// Only the list selected by the flag is written back, so the other saved list keeps its
		// value.
		if( puzzled )
		{
			this.session.setSpecialChecksums2( this.gameStore.getSecondaryRecords( ) );
		}
		else
		{
			this.session.setSpecialChecksums( this.gameStore.getPrimaryRecords( ) );
		}
	}
	
	
	public static String getNewGameTitle( )
	{
		return Platform.adapter.getStringById( Constants.DictionaryIds.TITLE_NEW ) + ' ' + Platform.adapter.getStringById( Constants.DictionaryIds.COINS );
	}

	public static String getResumeTitle( )
	{
		return Platform.adapter.getStringById( Constants.DictionaryIds.TITLE_RESUME ) + ' ' + Platform.adapter.getStringById( Constants.DictionaryIds.COINS );
	}
	
	public static String getScoreText( )
	{
		// Builds e.g. "<watch> <video> (10 <coins>)". The 10 matches the credit that execute
		// grants for the ad.
		return Platform.adapter.getStringById( Constants.DictionaryIds.WATCH ) + ' ' + Platform.adapter.getStringById( Constants.DictionaryIds.VIDEO ) + " (" + 10 + ' ' + Platform.adapter.getStringById( Constants.DictionaryIds.COINS ) + ")";
	}
	
	public void updateEndMenu( )
	{
		// The label of item 2 is refreshed on every call, before the overlay is shown.
		this.gameOverMenu.setItemText( 2, getScoreText( ) );
		
		MainControllerHolder.mainController.showOverlay( gameOverMenu );
	}
	
	/**
	 * Hook run when the action menu's Yes is picked. It does nothing here.
	 */
	protected void onSelect( int id )
	{
		
	}
	
	
	public void setOption( int id, boolean add )
	{
		// The flag both selects the list the record goes into and the list that is saved.
		this.gameStore.addRecord( id, add );
			persistList( add );
	}
	
    /**
     * Reconciles one store list with the navigator's checksums and saves it only when something
     * changed. Example: store {A, B} and checksums [B, C] give A removed and C added, and the list
     * is saved. A null list changes and saves nothing.
     */
    public void updateList( ArrayList< Integer > checksums, boolean puzzled )
	{
		boolean modified = false;
		
		ArrayList< LevelResult > store = ( puzzled? this.gameStore.getSecondaryRecords( ) : this.gameStore.getPrimaryRecords( ) );
		
		// A size mismatch alone marks the list as changed, even if removing and adding would
		// change nothing.
		if( checksums != null && store.size( ) != checksums.size( ) )
		{
			modified = true;
		}
		
		if( checksums != null )
		{   
			ArrayList< LevelResult > remove = new ArrayList< LevelResult >( );
			
			// Store records whose checksum is not in the incoming list are collected first. They
			// are handed on only after the loop, so the list is never changed while it is being
			// iterated.
			for( LevelResult game: store )
			{
				if( !checksums.contains( game.getChecksum( ) ) )
				{
					remove.add( game );
						modified = true;
				}
			}
			
			if( remove.size( ) > 0 )
			{
				this.gameStore.syncRecords( remove, puzzled );
			}
		
			for( Integer checksum: checksums )
			{
				// addRecord reports whether it changed the store, and only a true result marks the
				// list as changed.
				if( this.gameStore.addRecord( checksum.intValue( ), puzzled ) )
				{
					modified = true;
				}
			}
		}
		
		if( modified )
		{
			persistList( puzzled );
		}
	}

		
	public SettingsScreen getDetailsPanel( )
	{
		// The panel and its controller are created together on first use and reused afterwards.
		// The controller needs the navigator, so this must run after startGame.
		if( this.detailsPanel == null )
		{
			this.detailsPanel = new DetailsPanel( this, true );
		
			this.inputController = new DetailsController( this.detailsPanel, navigator, this );
			
				this.detailsPanel.setContent( this.inputController );
		}
		
		return this.detailsPanel;
	}
	
	
	public void showDetails( boolean showBack, int depth, Widget backgroundScreen )
	{
		getDetailsPanel( );
		
		// Depth 0 marks the top level. The navigator then gets a plain pair request; deeper levels
		// send the depth as an int entry.
		this.inputController.setShowBack( showBack );
		this.inputController.setTopLevel( depth == 0 );
		
			this.detailsPanel.setParentScreen( ( Screen )backgroundScreen );

		if( depth > 0 )
		{	
			navigator.putIntEntry( config.appCode, null, depth );
		}
		else
		{
			navigator.putPair( config.appCode, null );
		}
	}
	
	
	@Override
	public void onPageChanged( SavedGamesPage page )
	{
		// Uses the controller that getDetailsPanel creates, so the details panel must have been
		// opened before pages arrive.
		this.inputController.showPage( page, this.currentGame );
		
		MainControllerHolder.mainController.setScreen( detailsPanel );
	}

	@Override
	public void onPageRemoved( SavedGamesPage page )
	{
		// A page with no data is reported as unavailable, and its record is marked as not
		// downloaded. The page is still removed from the controller, but the current screen is
		// left as it is.
		if( page.data == null )
		{
			MainControllerHolder.mainController.showMessageResource( Constants.DictionaryIds.PAGE_UNAVAILABLE );
			this.gameStore.find( page.checksum ).setDownloaded( false );
			
				getDetailsPanel( );
			this.inputController.removePage( page, this.currentGame );
		}
		else
		{
			getDetailsPanel( );
		this.inputController.removePage( page, this.currentGame );
			
				MainControllerHolder.mainController.setScreen( detailsPanel );
		}
	}

	
	
	@Override
	public void onIndicesChanged( ArrayList< Integer > checksums )
	{	
		// The reference is kept as it is: navigateGame, recordMove and getNextButtonId read it,
		// and recordMove appends to it.
		this.gameHistory = checksums;
	}
	
	
	@Override
	public void onEntriesChanged( ArrayList< LevelResult > store )
	{
		this.gameStore.setRecords( store );		
	}

	
	
	@Override
	public void onItemsLoaded( GameStats[] stats )
	{
		for( GameStats stat: stats )
		{
			// Stats are matched to store records by checksum. Stats for unknown checksums are
			// skipped.
			LevelResult game = this.gameStore.find( stat.getChecksum( ) );
			
			if( game != null )
			{
				game.setStats( stat.getStats( ) );
			}
		}
		
		// After all stats are applied, touch handling is pointed at the store page so it shows the
		// new values.
		MainControllerHolder.mainController.updateTouchTarget( this.gameView );
	}

	
	
	@Override
	public void onUpdate( )
	{
		super.onUpdate( );
		
		// Stops the per-second timer when the superclass update runs. onLayout starts it again.
		if( this.refreshTimer != null )
		{
			this.refreshTimer.cancelTask( );
				this.refreshTimer = null;
		}
	}
	
	@Override
	public void onLayout( )
	{
		super.onLayout( );
		
    	// Settings changes are checked only for a live game outside a tutorial, and only when the
    	// session reports pending changes.
    	if( this.currentGame != null && getTutorial( ) == null )
		{      
    		if( this.session.hasPendingChanges( ) )
        	{
        		GameSession.saveKey( );
        		
        		this.saveState = this.session.createGame( false );
            	   
        		// The game is kept when it belongs to a series, matches the new configuration or
        		// uses the default configuration, and when its series flag also matches the
        		// current game source. Any other case restarts it. Example: a series game while
        		// isGameSourceOne is false always restarts.
        		if( ( ( this.currentGame.isSeries( ) || this.currentGame.getConfig( ).equals( this.saveState ) || this.currentGame.getConfig( ).isDefault( ) )
        				&& this.currentGame.isSeries( ) == this.session.isGameSourceOne( ) ) == false )
        		{
        			if( this.currentGame.isSolved( ) )
        			{
        				// Set while the restart confirmation is open. NewGameAction reads it and
        				// does not call quitGame during that time.
        				this.awaitingConfirm = true;
        				
        				MainControllerHolder.mainController.showMessageWithCallback( Platform.adapter.getStringById( Constants.DictionaryIds.CONFIRM_RESTART ),
        				
        					new DecisionListener( )
        					{
        						@Override
        						public void onDecision( Answer action )
        						{
        							awaitingConfirm = false;
        							
        							if( action == Answer.YES )
            						{
            							refreshGame( true );
            						}
        							else
        							{
        								// When the restart is declined, the game source is set
        								// back from the pack id.
        								undoLast( );
        							}
        						}
        					}
        				);
        			}
        			else
        			{
        				refreshGame( true );
        			}
        		}    		
        		
        		// The cached settings are read again after a change, so the banner and undo state
        		// follow them.
        		this.autoSave = this.session.isHideClock( );
        		
        		this.hasUndo = config.coinsEnabled && !this.session.isDoNotConfirmHintUse( );
    			this.lastGameName = this.session.getSelectedFont( );
    			
    			if( this.banner != null )
    			{
    				this.banner.setBonusEnabled( !this.autoSave );
    			}
        	}
		}
		
		// Rating is marked done when the player set "don't show again" somewhere else, and the
		// rate entries are hidden.
		if( this.rateEnabled && !this.rated && this.session.isDontShowAgain( ) )
		{
			this.rated = true;
	
			this.toolbar.setItemChecked( 3, false );
			this.actionMenu.setItemChecked( 2, false );
		}
		
		if( this.banner != null )
		{
			this.banner.setCenterLabel( this.lastGameName );
		}
		
		// The timer is restarted on every layout. restartRefreshTimer cancels any running timer
		// first, so timers never pile up.
		restartRefreshTimer( );
		
		updateAdBanner( );
	}
	
	/**
	 * Ads are hidden during a tutorial and for games of a pack that is not free.
	 */
	private void updateAdBanner( )
	{
		if( this.currentGame != null )
		{
			boolean showAd = ( getTutorial( ) == null );
			
			// With coins, a game from a pack that is not free hides the ad. A game with no record
			// keeps the ad.
			if( showAd && config.coinsEnabled )
			{
				LevelResult result = this.currentGame.loadRecord( );
			
				if( result != null && !result.isFree( ) )
				{
					showAd = false;
				}
			}
			
			AdBannerPanel adBanner = AdBannerPanel.getInstance( this );
				boolean wasVisible = adBanner.getVisible( );
			
			adBanner.setVisible( showAd );
			
			// When visibility is unchanged, touch handling is only pointed back at this screen. A
			// change resets touch handling instead.
			if( wasVisible == showAd )
			{
				MainControllerHolder.mainController.updateTouchTarget( this );
			}
			else
			{
				MainControllerHolder.mainController.resetTouch( );
			}
		}
	}
	
	protected void resumeOrNew( boolean newGame )
	{
		OutgoingPayload game = this.session.getSavedGame( );
		int gameId = this.session.getGameId( );
		
		// A positive pack id means the saved game came from a series.
		boolean seriesGame = ( this.session.getPackId( ) > 0 );
		
		// The payload is built before the choice below, and in tutorial mode createGame receives
		// true. beginGame reads it through saveState.
		this.saveState = this.session.createGame( getTutorial( ) != null );
		
		// A new game starts when asked for, when there is no saved id, or when the saved game's
		// series flag differs from the current source. In every other case the saved game is
		// restored.
		if( newGame || gameId == 0 || seriesGame != this.session.isGameSourceOne( ) )
		{
			beginGame( gameId == 0 );
		}
		else
		{
			restoreGame( game );
		}
	}
	
	public GameSession createGameFromState( OutgoingPayload params )
	{
		// The base version returns null. setCurrentGame then clears the current game, and
		// restoreGame, beginGame and onGameStateChanged all go through it.
		return null;
	}

	protected void setCurrentGame( GameSession game )
	{
		this.currentGame = game;
		
		if( this.banner != null )
		{
			this.banner.setProfile( game );
		}
	}

	public OutgoingPayload loadState( )
	{
		return null;
	}	
	
	public void undoLast( )
	{
		int packId = this.session.getPackId( );

		// A negative pack id leaves the game source unchanged. Otherwise the source follows
		// whether the id is positive.
		if( packId >= 0 )
		{
			this.session.setGameSource( packId > 0 );
		}
	}
	
	
	private void beginGame( boolean startId )
	{
		Platform.adapter.getAnalytics( ).sendEvent( "Game", "New", this.saveState.getLabel( ), null, null, false );
	    this.saveState.setLanguageCode( Languages.getCurrentCode( ) );
		
		// With coins and a series source, the game is fetched through the navigator instead of
		// being built locally.
		if( AppRegistry.getCurrentApp( ).coinsEnabled && this.session.isGameSourceOne( ) )
		{
			if( startId )
			{
				LevelResult game = findCurrentGame( );
					// The pack that matches language, country and screen variant is used; with no
					// match, the first pack in the store is used. Its checksum is sent as both
					// values, which asks for the pack's first game.
					int startKind = ( game != null? game.getChecksum( ) : this.gameStore.getPacks( ).get( 0 ).getChecksum( ) );
				
  		        this.saveState.setMode( 3 );
					this.navigator.putCountEntry( config.appCode, null, startKind, startKind );
			}
			else
			{
				// With no start id, the store page is shown instead of loading a game.
				paintOverlay( this );
			}
		}
		else
		{
			// Mode 1 marks a game built locally from saveState.
			this.saveState.setMode( 1 );
			
			setCurrentGame( createGameFromState( this.saveState ) );		
		}		
	}
	
	
	private void restoreGame( OutgoingPayload game )
	{
		try
		{
			setCurrentGame( createGameFromState( game ) );		
				refreshTimers( );
		}
		catch( Exception e )
		{
			System.out.println( "restoreGame: Exception restoring the game: " + e.getLocalizedMessage( ) );

			e.printStackTrace( );
			
			beginGame( false );
		}
	}
	
	
	public void refreshGame( boolean startId )
	{
		// Snapshots of a solved game are saved through the navigator before it is replaced, except
		// in embedded mode.
		if( this.currentGame != null && this.currentGame.isSolved( ) && !config.embeddedMode )
		{
			this.navigator.putItemsEntry( config.appCode, null, this.currentGame.getKind( ), this.currentGame.createSnapshots( ) );
		}
		
		resumeOrNew( startId );
	
		// Touch is reset only when this screen is showing, so touch state on other screens is not
		// disturbed.
		if( MainControllerHolder.mainController.getCurrentScreen( ) == this )
		{
			MainControllerHolder.mainController.resetTouch( );
		}
	}	
			
	public void refreshTimers( )
	{		
		if( this.currentGame != null )
		{
	    	// A game that is already complete is locked here, so restartRefreshTimer does not
	    	// start a timer for it.
	    	if( !this.currentGame.isLocked( ) && this.currentGame.isComplete( ) )
	    	{
	    		this.currentGame.setLocked( true );
	    	}
		}
		
		restartRefreshTimer( );
	}
	
	public void recordMove( )
	{
		// Appends the current kind unless it equals the last entry. Example: with [5, 7], kind 7
		// leaves the list unchanged and kind 9 gives [5, 7, 9]. A kind can still appear again
		// later if it is not adjacent.
		if( this.gameHistory == null )
		{
			this.gameHistory = new ArrayList< Integer >( );
				this.gameHistory.add( Integer.valueOf( this.currentGame.getKind( ) ) );
		}
		else if( this.gameHistory.size( ) == 0 )
		{
			this.gameHistory.add( Integer.valueOf( this.currentGame.getKind( ) ) );
		}
		else
		{
			int lastKind = this.gameHistory.get( this.gameHistory.size( ) - 1 ).intValue( );
			
			if( this.currentGame.getKind( ) != lastKind )
			{
				this.gameHistory.add( Integer.valueOf( this.currentGame.getKind( ) ) );
			}
		}
	}
	
	public void removeHistory( int[] indices )
	{
		for( int index: indices )
		{
			// Boxing the index makes this call remove(Object). It removes the first entry equal to
			// the value, not the entry at that position.
			this.gameHistory.remove( new Integer( index ) );
		}
	}
	
	protected final void restartRefreshTimer( )
	{	
		if( this.refreshTimer != null )
		{
			this.refreshTimer.cancelTask( );
				this.refreshTimer = null;
		}
		
		// Only unlocked games tick. The timer fires every 1000 ms.
		if( this.currentGame != null && !this.currentGame.isLocked( ) )
		{
			this.refreshTimer = Platform.adapter.scheduleRepeating( new TimedTask( )
			{
				@Override
				public void doTimedTask( )
				{
					// The current game is checked again on each tick, because it can become null
					// after the timer was scheduled.
					if( GameScreen.this.currentGame != null )
					{
						GameScreen.this.currentGame.addPoint( );
							// Each tick adds a point and then checks for completion. The banner is
							// passed as the widget to retarget touch to when the game is not
							// finished.
							completeGame( !autoSave, GameScreen.this.banner );
					}
				}
			},

			1000, true );
		}
	}
	
	
	public final void onBoardChanged( )
	{
		// A board change always asks for a redraw when the game is not finished, because no widget
		// is given.
		completeGame( true, null );
	}
	
	public final void completeGame( boolean checkRights, Widget activeWidget )
	{
		// Completion runs once: the game is locked before anything else, so later ticks or board
		// changes land in the other branch.
		if( !this.currentGame.isLocked( ) && this.currentGame.isComplete( ) )
		{
			int startDifficulty = 0;
			
			if( config.scoringEnabled )
			{
				// The difficulty is read before the result is recorded, so it can be compared with
				// the value after loadState.
				startDifficulty = this.currentGame.getDifficulty( );
			}
			
			this.currentGame.setLocked( true );
			
			int points = 0;
			
			if( config.coinsEnabled )
			{
				// The coin reward is the game's max steps. For app id 31, a game with a record is
				// tagged "BONUS-" plus the record checksum, for example "BONUS-1200"; other games
				// are tagged "EARN".
				points = this.currentGame.getMaxSteps( );
				
				if( AppRegistry.getCurrentApp( ).appId == 31 )
				{
					LevelResult result = this.currentGame.loadRecord( );
		
					this.statsTracker.credit( points, true, ( result != null? "BONUS-" + result.getChecksum( ) : "EARN" ), null, true );
				}
				else
				{
					this.statsTracker.credit( points, true, "EARN", null, true );
				}
			}
			
			this.currentGame.setLastPlayed( System.currentTimeMillis( ) );
				this.currentGame.saveLastPlayed( );
			
				int remainingTime = 0;
				int difficulty = 0;
				
			if( config.scoringEnabled )
			{
				// The value from loadState becomes the first argument of buildMessage. There, 0
				// prints the new-best line and n prints rank n + 1.
				remainingTime = this.currentGame.loadState( );
				difficulty = this.currentGame.getDifficulty( );
	
				if( difficulty > 0 )
				{
					this.currentGame.recordResult( difficulty );
				}
				
				// The second value is kept only when the difficulty dropped since the game
				// started. Example: start 5 and end 3 keep 3, but start 5 and end 5 give 0.
				// buildMessage prints a positive value as the previous best.
				if( startDifficulty == 0 || difficulty >= startDifficulty )
				{
					difficulty = 0;
				}
			}
				// True only when achievements exist and one reached its completed count in this
				// pass. It enables menu item 4.
				boolean achievement = ( this.achievements != null );
			
			if( achievement )
			{
				achievement = applyAchievements( this.currentGame );
			}
						
			showFinishedMenu( remainingTime, difficulty, achievement, points );
			
		    onCompleted( );
		    
		    MainControllerHolder.mainController.requestRedraw( );
		}
		else if( checkRights )
		{
			if( activeWidget != null )
			{
				MainControllerHolder.mainController.updateTouchTarget( activeWidget );
			}
			else
			{
				MainControllerHolder.mainController.requestRedraw( );
			}
		}
	}

	protected void onCompleted( )
	{
		
	}

	protected boolean applyAchievements( GameSession game )
	{
			// Slots at 10000 are treated as complete and skipped. The result is true when a slot
			// that was checked reaches exactly 10000 after checkAchievement.
			boolean check = false;
		
		if( this.achievements != null )
		{
			check = false;
			
			for( Slot slot: this.achievements )
			{
				if( slot.count < 10000 )
				{
					if( checkAchievement( slot, game ) )
					{
						// The slot's current count is sent to the session whenever
						// checkAchievement reports progress.
						MainControllerHolder.mainController.getSession( ).unlockAchievement( slot.title, slot.count );
					}
					
					if( slot.count == 10000 )
					{
						check = true;
					}
				}
			}
		}
		
		return check;
	}
	
	protected boolean checkAchievement( Slot slot, GameSession game )
	{
		// The base version reports no progress, so no achievement changes unless a subclass
		// overrides this check.
		return false;
	}
	
	@Override
	public void endTutorial( boolean abort )
	{
		OutgoingPayload params = this.session.getSavedGame( );
			// The saved game is restored only when there is a saved id and the tutorial allows
			// resuming. Otherwise the screen ends up with no game. getTutorial must still be
			// non-null here.
			boolean load = ( this.session.getGameId( ) != 0 && getTutorial( ).canResume( ) == true );
		
		if( load )
		{
			restoreGame( params );
	    }
		else
		{
			setCurrentGame( ( GameSession )null );
		}
		
		MainControllerHolder.mainController.requestRedraw( );

		// Marked done before the superclass ends the tutorial.
		this.session.setTutorialDone( true );

	    super.endTutorial( abort );
	}
	
	@Override
	public void startTutorial( Screen tutorial )
	{
		super.startTutorial( tutorial );

		// Runs after the tutorial is set, so resumeOrNew passes true to createGame and
		// updateAdBanner hides the ad.
		refreshGame( true );
	}
	
	public void quitGame( )
	{
		if( this.currentGame != null )
		{
			// The reward given to the ad controller is the game's points minus its extra.
			final int reward = ( this.currentGame.getPoints( ) - this.currentGame.getExtra( ) );
			
			// Only a solved game that is still unlocked asks for confirmation. Every other game is
			// replaced at once.
			if( this.currentGame.isSolved( ) && !this.currentGame.isLocked( ) )	
			{
				MainControllerHolder.mainController.showYesNoDialog( Platform.adapter.getStringById( Constants.DictionaryIds.CONFIRM_QUIT ),
						
					Platform.adapter.getStringById( Constants.DictionaryIds.NEW_GAME ), Platform.adapter.getStringById( Constants.DictionaryIds.NEW_GAME ), Platform.adapter.getStringById( Constants.DictionaryIds.NO ), false, new DecisionListener( )
					{
						@Override
						public void onDecision( Answer action )
						{
							if( action == Answer.YES )
							{
								// Checked again inside the answer, because the timer can lock the
								// game before the answer arrives.
								if( !GameScreen.this.currentGame.isLocked( ) )
								{
									Platform.adapter.getAnalytics( ).sendEvent( "Game", "QuitUnfinished", null, null, null, false );
								}
								
								Platform.adapter.getAdController( ).advance( GameScreen.this, reward );
									GameScreen.this.session.setGameSource( false );

								refreshGame( true );
							}
						}
					}
				);
			}
			else
			{
				Platform.adapter.getAdController( ).advance( this, reward );
					GameScreen.this.session.setGameSource( false );

				refreshGame( true );

				if( this.waitForDelay )
				{
					// Starts RefreshTask, which calls refreshGame on each tick until its counter
					// reaches 100.
					this.delayTimer = Platform.adapter.scheduleTask( new RefreshTask( ), 50, false );
				}
			}
		}
	}

	public void goNext( )
	{
		navigateGame( true );
	}

	public void goPrevious( )
	{
		navigateGame( false );
	}
	
	
	protected LevelResult findCurrentGame( )
	{
		ArrayList< LevelResult > history = this.gameStore.getPacks( );
		
		LevelResult game = null;
				
		String language = CountryData.normalizeLanguage( AppRegistry.uiLanguageCode );
		String country = CountryData.resolveCountryCode( config.appId, language, AppRegistry.countryCode );
		
		// Large tablets use variant 1 of a pack, and every other screen size uses variant 0.
		boolean draw = ( Platform.adapter.getScreenInfo( ).sizeClass == ScreenMetrics.SizeClass.LARGE_TABLET );
		
		for( LevelResult current: history )
		{
			// The first pack in store order that matches language, country and variant wins.
			if( current.getLangCode( ).equals( language ) && current.getCountryCode( ).equals( country ) && current.getVariantIndex( ) == ( draw? 1 : 0 ) )
			{
				game = current;
				
				break;
			}
		}
		
		return game;
	}
    
    
    private LevelResult findLastGame( )
    {
		ArrayList< LevelResult > history = this.gameStore.getPacks( );
		
		LevelResult game = null;
				
		String language = CountryData.normalizeLanguage( AppRegistry.uiLanguageCode );
		String country = CountryData.resolveCountryCode( config.appId, language, AppRegistry.countryCode );
		
		// Scans from the end, so the last pack for the language and country wins, whatever its
		// variant.
		for( int i = history.size( ) - 1; i >= 0; i -- )
		{
			LevelResult current = history.get( i );
			
			if( current.getLangCode( ).equals( language ) && current.getCountryCode( ).equals( country ) )
			{
				game = current;
				
				break;
			}
		}
		
		
		return game;
    }
	
	protected void navigateGame( boolean forward )
	{
		// With no game, the store page is shown instead of moving.
		if( this.currentGame == null )
		{
			paintOverlay( this );
			
			return;
		}

    	LevelResult record = this.currentGame.loadRecord( );
    	
    	// A game without a pack record moves through the history list first. Without a usable
    	// neighbour there, coin apps jump into a pack. Apps without coins then do nothing.
    	if( record == null )
    	{
    		if( this.gameHistory != null )
    		{
    			int prevIndex = this.gameHistory.indexOf( this.currentGame.getKind( ) );
    			
    			if( prevIndex >= 0 )
    			{
	    			// Moves one entry along the history. Example: with history [5, 7, 9] and kind
	    			// 7, forward gives 9 and backward gives 5.
	    			prevIndex += ( forward? 1 : -1 );
	    			    			
					if( prevIndex >= 0 && this.gameHistory.size( ) > prevIndex )
					{
						int gameId = this.gameHistory.get( prevIndex ).intValue( );
						
						this.navigator.putCountEntry( config.appCode, null, gameId, 0 );
						
						return;
					}
    			}
    		}
    		
        	LevelResult current = null;
        	
    		if( config.coinsEnabled )
    		{
    			if( forward )
    			{
    				current = findCurrentGame( );
    			}
    			else
    			{
    				current = findLastGame( );
    			}

    			if( current != null )
    			{
    				int checksum = current.getChecksum( );
    				
    					// Forward starts at a pack's first game and backward at its last game.
    					// Example: checksum 1000 with 20 games gives 1000 forward and 1019
    					// backward.
    					int startIndex = ( forward? 0 : current.getNumGames( ) - 1 );
    					
    				int snapshot = checksum + startIndex;

    				this.navigator.putCountEntry( config.appCode, null, snapshot, current.getChecksum( ) );
    			}
    			else
    			{
    				paintOverlay( this );
    			}
    		}
    		
    		return;
    	}
		
		// Game numbers inside a pack start at 1. Example: score 3 gives target 4 forward and 2
		// backward.
		int targetIndex = currentGame.getScore( ) + ( forward? 1 : -1 );
		
		// A target outside 1 to numGames leaves the pack, and the neighbouring pack in store order
		// is used.
		if( targetIndex < 1 || record.getNumGames( ) < targetIndex )
		{
			LevelResult nextRecord = null;
			
			ArrayList< LevelResult > records = this.gameStore.getPacks( );
			
			for( int i = 0; i < records.size( ); i ++ )
			{
				if( record == records.get( i ) )
				{
					if( forward && i + 1 < records.size( ) )
			    	{
						nextRecord = records.get( i + 1 );
						
				    	break;
			    	}
					else if( !forward && i - 1 >= 0 )
			    	{
						nextRecord = records.get( i - 1 );
						
				    	break;
			    	}
				}
			}
			
			// A neighbouring pack is used only when it has the same language and country.
			// Otherwise the code falls through to the store page.
			if( nextRecord != null && nextRecord.getLangCode( ).equals( record.getLangCode( ) ) && nextRecord.getCountryCode( ).equals( record.getCountryCode( ) ) )
			{
				// Forward enters the next pack at its first game; backward enters the previous
				// pack at its last game, checksum + games - 1.
				int checksum = ( forward? nextRecord.getChecksum( ) : nextRecord.getChecksum( ) + nextRecord.getNumGames( ) - 1 );
				
					this.navigator.putCountEntry( config.appCode, null, checksum, nextRecord.getChecksum( ) );

					updateAdBanner( );
					
				return;
			}
		}
    	else
    	{
			// Example: checksum 1000 and target 4 ask for snapshot 1003.
			int snapshot = targetIndex + record.getChecksum( ) - 1;

			this.navigator.putCountEntry( config.appCode, null, snapshot, record.getChecksum( ) );
	
			return;
		}
    	
    	paintOverlay( this );
	}

    
	
	@Override
	public void onTouch( TouchGesture touch )
	{
		// While a tutorial runs, it receives every touch.
		if( getTutorial( ) != null )
		{
			getTutorial( ).onTouch( touch );
		}
		else
		{
			super.onTouch( touch );
		}
	}
	
	
	
	protected String buildMessage( int stars, int score, boolean completed, int reward )
	{
		StringBuffer message = new StringBuffer( );

		message.append( Platform.adapter.getStringById( Constants.DictionaryIds.GAME_COMPLETED ) );
			message.append( ' ' );
			message.append( Platform.adapter.getStringById( Constants.DictionaryIds.COMPLETED_IN ) );
			message.append( ' ' );
			message.append( TimeFormat.formatDuration( currentGame.getPoints( ) ) );
		
		if( config.coinsEnabled )
		{
			message.append( ".\n" );
			// The "%s" in the coin text becomes a bold count. One coin uses the singular word, so
			// 1 gives "<B>1 coin</B>" and 0 or 5 use the plural.
			message.append( Platform.adapter.getStringById( Constants.DictionaryIds.COINS_EARNED ).replace( "%s", "<B>" + Integer.toString( reward ) + " "
					+ ( reward != 1? Platform.adapter.getStringById( Constants.DictionaryIds.COINS ) : Platform.adapter.getStringById( Constants.DictionaryIds.COIN ) ) + "</B>" ) );
		}
		else
		{
			// A negative rank skips the rank line. 0 prints the new-best text with " !!" and n
			// prints rank n + 1, followed by the level id.
			if( stars >= 0 )
			{
				message.append( '\n' );
				
	    		if( stars == 0 )
	    		{
	    			message.append( Platform.adapter.getStringById( Constants.DictionaryIds.NEW_BEST ) );
	    		}
	    		else
	    		{
	    			message.append( Platform.adapter.getStringById( Constants.DictionaryIds.RANK ) );
	    			message.append( ' ' );
	    			message.append( stars + 1 );
	    		}
	    		
    			message.append( ' ' );
    			message.append( Platform.adapter.getStringById( Constants.DictionaryIds.LEVEL ) );
    			message.append( ' ' );
    			message.append( currentGame.getLevelId( ) );
    			
				if( stars == 0 )
				{
					message.append( " !!" );
				}
			}
			
			// A single game shows its own note in place of the previous best.
			if( completed == true )
			{
				message.append( '\n' );
				message.append( Platform.adapter.getStringById( Constants.DictionaryIds.SINGLE_GAME_NOTE ) );
			}
			else if( score > 0 )
			{
				message.append( '\n' );
				
				message.append( Platform.adapter.getStringById( Constants.DictionaryIds.PREVIOUS_BEST ) );
				message.append( ' ' );
				message.append( TimeFormat.formatDuration( score ) );
			}
		}

		return message.toString( );
	}
	
	private void showFinishedMenu( int difficulty, int stars, boolean showTrophy, int score )
	{
		// The timer is stopped first, so no more points are added while the menu is open.
		if( this.refreshTimer != null )
		{
			this.refreshTimer.cancelTask( );
				this.refreshTimer = null;
		}
		
		// The arguments are passed on in the order buildMessage expects, and non-series games
		// count as completed.
		String message = buildMessage( difficulty, stars, !this.currentGame.isSeries( ), score );
		
			this.mainMenu.setLabel( message );
		
		// Item 0 reads next or end, following getNextButtonId.
		this.mainMenu.setItemStyle( 0, getNextButtonId( ) );
		
		// Next shows only for series games outside embedded mode. New game follows
		// showGameButtons, shop needs coins outside embedded mode, achievements need a new unlock,
		// and settings show only for non-series games.
		this.mainMenu.setItemChecked( 0, ( !config.embeddedMode && this.currentGame.isSeries( ) ) );
		this.mainMenu.setItemChecked( 1, config.showGameButtons );
			this.mainMenu.setItemChecked( 2, ( !config.embeddedMode && config.coinsEnabled ) );
				if( config.scoringEnabled )
				{
					this.mainMenu.setItemChecked( 4, showTrophy );
					this.mainMenu.setItemChecked( 5, !this.currentGame.isSeries( ) );
				}
		
		MainControllerHolder.mainController.showOverlay( this.mainMenu );
		
    	Platform.adapter.getAnalytics( ).sendEvent( "Game", "Finished", this.currentGame.getConfig( ).getLabel( ), null, null, false );
    	
    	// For coin apps other than id 31, a free pack or a game without a record sets a pending
    	// notice. The next finished-menu pick consumes it.
    	if( config.coinsEnabled && config.appId != 31 )
    	{	
    		LevelResult record = this.currentGame.loadRecord( );
    		
    		if( record != null )
    		{
    			this.notifyPending = record.isFree( );
    		}
    		else
    		{
    			this.notifyPending = true;
    		}
    	}	
	}
	
	
	@Override
	public void addMenuItems( ArrayList< Integer > subjects, ArrayList< String > images, ArrayList< ItemListener > actions )
	{
		super.addMenuItems( subjects, images, actions );
		
		if( config.showGameButtons )
		{
			// Each insert goes to index 0, so the menu starts with next and then new game, and
			// load game goes last.
			subjects.add( 0, Integer.valueOf( Constants.DictionaryIds.NEW_GAME ) );
				images.add( 0, "game/new_game.png" );
				actions.add( 0, new NewGameAction( ) );
			subjects.add( 0, Integer.valueOf( Constants.DictionaryIds.NEXT_GAME ) );
				images.add( 0, "game/next_game.png" );
				actions.add( 0, new NextGameAction( ) );
			
			subjects.add( Integer.valueOf( Constants.DictionaryIds.LOAD_GAME ) );
				images.add( "game/load_game.png" );
				actions.add( new LoadGameAction( ) );
		}
	}
	
	public SettingsScreen getHighScores( Screen backgroundScreen, int level )
	{
		// An existing high-score screen is reused: its parent and level are updated instead of
		// building a new one.
		if( this.highScores != null )
		{
			this.highScores.setParentScreen( backgroundScreen );
    			HighScoresPanel panel = ( HighScoresPanel )this.highScores.getContent( );
            
				panel.setLevel( level );	
    		
    		return( this.highScores );
		}
		
		this.highScores = new SettingsScreen( "HighScores", backgroundScreen, false );
		
    		HighScoresPanel panel = new HighScoresPanel( this.highScores, level );
    		
    			this.highScores.setContent( panel );
    
    		return( this.highScores );
	}	
	


	/**
	 * Hook for subclasses to check a loaded game before it is shown.
	 * 
	 * @return false if the game must not be started.
	 */
	protected boolean validateStart( GameSession currentGame, int composedCount, DataStream dataStream, DataStream drawStream, OutgoingPayload session, GeneratorOptions generatorOptions )
	{
		return true;
	}
	
	@Override
	public void onProgressChanged( int currentStep )
	{
		// Only a game of kind -1 stores its progress step as the game id.
		if( this.currentGame.getKind( ) == -1 )
		{
			this.session.setGameIdUnchecked( currentStep );
		}
	}

	@Override
	public void onGameStateChanged( GameResult result )
	{
		// The previous game's snapshots are saved before it is replaced, except in embedded mode.
		if( this.currentGame != null && !config.embeddedMode )
		{
			this.navigator.putItemsEntry( config.appCode, null, this.currentGame.getKind( ), this.currentGame.createSnapshots( ) );
		}
		
		GameSession newGame = null;
		
		try
		{
			if( result.parts != null )
			{
				OutgoingPayload state = loadState( );
				
				// A result with state parts is loaded in mode 2 and one without in mode 3. The
				// first data part is read as the game header.
				if( result.stateParts != null )
				{
					state.setMode( 2 );
				}
				else
				{
					state.setMode( 3 );
				}
					DataStream dataStream = new DataStream( result.parts[0].data );
				
					state.setData( dataStream );
					
				GeneratorOptions options = Languages.getInstance( ).getLanguage( state.getLanguageCode( ) );
				
			   	newGame = createGameFromState( state );
		    	newGame.setSeriesId( result.seriesId );
		    	newGame.setScore( result.gameNum );
            	newGame.setKey( result.key );
            	newGame.readHeader( dataStream );
			
				if( result.stateParts != null )
				{
					newGame.readState( new DataStream( result.stateParts[0].data ) );
				}
				
				// The key from the result is replaced by the language code after the header and
				// state have been read.
				newGame.setKey( state.getLanguageCode( ) );
				
					dataStream = new DataStream( result.parts[1].data );
					
				// The second data part and, when present, the second state part are handed to
				// validateStart.
				DataStream drawStream = ( result.stateParts == null? null : new DataStream( result.stateParts[1].data ) );
			
				if( validateStart( newGame, result.composedCount, dataStream, drawStream, state, options ) == false )
				{
					MainControllerHolder.mainController.showMessage( Platform.adapter.getStringById( Constants.DictionaryIds.LOAD_FAILED ) );
				}
				else
				{
					setCurrentGame( newGame );
					refreshTimers( );
					
					// The last-played time is set only for unlocked games.
					if( !this.currentGame.isLocked( ) )
					{
						newGame.setLastPlayed( System.currentTimeMillis( ) );
					}
				}
			}
			else
			{
				MainControllerHolder.mainController.showMessage( Platform.adapter.getStringById( Constants.DictionaryIds.LOAD_FAILED ) );
			}
		}
		catch( Exception fpe )
		{
			fpe.printStackTrace( );
			
			// When loading fails for a series game, its kind is sent back to the navigator as a
			// one-element array.
			if( newGame != null && newGame.getSeriesId( ) > 0 )
			{
				int startKind = newGame.getKind( );
				
				int[] steps = { startKind };
				
				this.navigator.putArrayEntry( config.appCode, null, steps );
			}
			
			MainControllerHolder.mainController.showMessage( Platform.adapter.getStringById( Constants.DictionaryIds.LOAD_FAILED ) );
		}
	} 

	@Override
	public void onMessage( Message2 refreshEvent )
	{
		for( MessageHandler listener: this.messageHandlers )
		{
			listener.onTransaction( refreshEvent );
		}
	}

    @Override
    public void onConnected( )
    {
        for( MessageHandler listener: this.messageHandlers )
        {
            listener.onConnected( );
        }
    }
    
    @Override
    public void onDisconnected( )
    {
        for( MessageHandler listener: this.messageHandlers )
        {
            listener.onDisconnected( );
        }
    }
    
    /**
     * Column titles for a score table. With the flag set, the columns are player, progress,
     * percent and coins; without it, position, player, the first letter of stars when coins are
     * off, progress and coins. Coins appear only with coins enabled.
     */
    public ArrayList< String > getMenuItems( boolean flag )
    {
        ArrayList< String > items = new ArrayList< String >( );
           
        if( !flag )
        {
            items.add( Platform.adapter.getStringById( Constants.DictionaryIds.POSITION ) );
        }
        
        items.add( Platform.adapter.getStringById( Constants.DictionaryIds.PLAYER ) );
        
        if( !flag && !config.coinsEnabled )
        {
            items.add( Platform.adapter.getStringById( Constants.DictionaryIds.STARS ).substring( 0, 1 ) );
        }
        
        items.add( Platform.adapter.getStringById( Constants.DictionaryIds.PROGRESS ) );
        
        if( flag )
        {
            items.add( Platform.adapter.getStringById( Constants.DictionaryIds.PERCENT ) );
        }
        
        if( config.coinsEnabled )
        {
            items.add( Platform.adapter.getStringById( Constants.DictionaryIds.COINS ) );
        }
        
        return( items );
    }
    
    /**
     * Labels for the pack table. After the "#" column, the columns follow the values that
     * addGameRow adds for each row.
     */
    public ArrayList< String > getHeaderLabels( )
    {
        ArrayList< String > items = new ArrayList< String >( );
           
        items.add( "#" );
        items.add( Platform.adapter.getStringById( Constants.DictionaryIds.NAME ) );
        items.add( Platform.adapter.getStringById( Constants.DictionaryIds.GAMES ) );
        items.add( Platform.adapter.getStringById( Constants.DictionaryIds.PROGRESS ) );
    
        if( config.coinsEnabled )
        {
            items.add( Platform.adapter.getStringById( Constants.DictionaryIds.FREE ) );
        }
        else
        {
            items.add( Platform.adapter.getStringById( Constants.DictionaryIds.STARS ).substring( 0, 1 ) );     
        }
        
        return( items );
    }
    
    public void addGameRow( LevelResult record, ArrayList< String > rowLabels, ArrayList< Object > rowData )
    {
       // A record with an empty extra name is shown as untitled.
       String name = record.getExtraName( ).length( ) > 0? record.getExtraName( ) : Platform.adapter.getStringById( Constants.DictionaryIds.UNTITLED );
        
        rowLabels.add( name );
            rowData.add( name );
        
        Integer steps = new Integer( record.getNumGames( ) );
        
        rowLabels.add( steps.toString( ) );
            rowData.add( steps );
			
        // Progress is a fraction. Example: 0.456 shows as "46%" and is stored as 45.6.
        rowLabels.add( Long.toString( Math.round( record.getProgress( ) * 100 ) ) + "%" );
            rowData.add( Double.valueOf( record.getProgress( ) * 100 ) );
        
        if( config.coinsEnabled )
        {
        	rowLabels.add( Platform.adapter.getStringById( record.isFree( )? Constants.DictionaryIds.YES : Constants.DictionaryIds.NO ) );
                rowData.add( Integer.valueOf( record.isFree( )? 1 : 0 ) );
        }
        else
        {
            String stars = Integer.toString( record.getDiff( ) );
        
            rowLabels.add( stars );
                rowData.add( stars );
        }
    }
    
    /**
     * Fills a row for pending results. Its count is the number of results, and its progress is
     * fixed at 0%.
     */
    public void buildSummary( GameResult[] records, ArrayList< String > rowLabels, ArrayList< Object > rowData )
    {
        rowLabels.add( Platform.adapter.getStringById( Constants.DictionaryIds.PENDING ) );
            rowData.add( Platform.adapter.getStringById( Constants.DictionaryIds.PENDING ) );
        
        Integer playCount = new Integer( records.length );
        
        rowLabels.add( playCount.toString( ) );
            rowData.add( playCount );
        
        rowLabels.add( "0%" );
            rowData.add( Double.valueOf( 0 ) );
            
        // The fourth label is blank in both modes. With coins its data value is 1; otherwise it is
        // a blank string.
        rowLabels.add( " " );
        
        if( config.coinsEnabled )
        {
            rowData.add( Integer.valueOf( 1 ) );
        }
        else
        {
            rowData.add( " " );    
        }	
    }
    
    protected StringBuilder onAnswer( LevelResult record )
    {
        StringBuilder answer = new StringBuilder( );
    	
        // Only the first field is appended with a false flag, and every later field passes true.
        GameSession.appendIntField( answer, Constants.DictionaryIds.ID, record.getChecksum( ), false );
        
        String title = record.getExtraName( ).length( ) > 0 ? record.getExtraName( ) : Platform.adapter.getStringById( Constants.DictionaryIds.UNTITLED );
		
    	GameSession.appendStringField( answer, Constants.DictionaryIds.NAME, title, true );
    	GameSession.appendIntField( answer, Constants.DictionaryIds.GAMES, record.getNumGames( ), true );
    	GameSession.appendIntField( answer, Constants.DictionaryIds.STARS, record.getDiff( ), true );
		
        // The language column shows the name string of the record's language, not its code.
        GeneratorOptions options = Languages.getInstance( ).getLanguage( record.getLangCode( ) );
        
        String alphabet = Platform.adapter.getStringById( options.getNameId( ) );
        
    	GameSession.appendStringField( answer, Constants.DictionaryIds.LANGUAGE, alphabet, true );
    	GameSession.appendStringField( answer, Constants.DictionaryIds.COUNTRY, record.getCountryCode( ), true );
		
    	String percent = Long.toString( Math.round( record.getProgress( ) * 100 ) ) + "%";
		
    	GameSession.appendStringField( answer, Constants.DictionaryIds.PERCENT, percent, true );
    	GameSession.appendStringField( answer, Constants.DictionaryIds.FREE, Platform.adapter.getStringById( record.isFree( )? Constants.DictionaryIds.YES : Constants.DictionaryIds.NO ), true );
    
        return( answer );
    }

    public String buildSummary( GameResult[] records )
    {
        StringBuilder answer = new StringBuilder( );
            
            GameSession.appendStringField( answer, Constants.DictionaryIds.ID, Platform.adapter.getStringById( Constants.DictionaryIds.PENDING ), false );
        GameSession.appendIntField( answer, Constants.DictionaryIds.GAMES, records.length, true );
        
        return( answer.toString( ) );
    }
    
    public String describeGame( LevelResult record )
    {
    	StringBuilder answer = onAnswer( record );
    
    	return( answer.toString( ) );
    }

	protected int getNextButtonId( )
	{
		int newGame = 0;
		
		// With no game, the button shows the end text.
		if( this.currentGame == null )
		{
			newGame = Constants.DictionaryIds.NEXT_GAME_END;
		}
		else
		{
	    	LevelResult record = this.currentGame.loadRecord( );
	    	
	    	if( record == null )
	    	{
	    		// A game outside a pack shows the end text when the history is missing, empty or
	    		// ends with this game's kind.
	    		newGame = ( this.gameHistory == null || this.gameHistory.size( ) == 0 || this.gameHistory.get( this.gameHistory.size( ) - 1 ).intValue( ) == this.currentGame.getKind( )? Constants.DictionaryIds.NEXT_GAME_END : Constants.DictionaryIds.NEXT_GAME );
	    	}
			else
			{
				// In a pack, the last game shows the end text. Example: score 20 in a 20-game
				// pack.
				newGame = ( record.getNumGames( ) == this.currentGame.getScore( )? Constants.DictionaryIds.NEXT_GAME_END : Constants.DictionaryIds.NEXT_GAME );
			}
		}
		
		return( newGame );
	}
	
	protected boolean isNavigationId( int subject )
	{
		return( subject == Constants.DictionaryIds.NEXT_GAME || subject == Constants.DictionaryIds.NEXT_GAME_END );
	}
	
	protected boolean isRemoveId( int subject )
	{
		return( subject == Constants.DictionaryIds.REMOVE || subject == Constants.DictionaryIds.REMOVE_ALL );
	}
	
	public void onShopRequested( Screen backgroundScreen )
	{
		// The shop needs an active session. When the app is not ready, products are requested
		// first.
		if( !Platform.adapter.isSessionActive( ) )
		{
			MainControllerHolder.mainController.showMessageResource( Constants.DictionaryIds.NO_CONNECTION );
		}
		else
		{
			if( !MainControllerHolder.mainController.getApp( ).isReady( ) )
			{
				SessionManager.getInstance( ).requestProducts( );
			}
		
			if( !SessionManager.getInstance( ).isShopAvailable( ) )
			{
				// When the shop is unavailable, the ad controller gets the first chance to handle
				// it. The message shows only when it declines.
				if( !Platform.adapter.getAdController( ).tryHandleInput( this, "InsufficientCurrency" ) )
				{
					MainControllerHolder.mainController.showMessageResource( Constants.DictionaryIds.SHOP_UNAVAILABLE );
				}
			}
		}
	}

	public void onBack( )
	{
		// Passes this screen as the Task. The ad controller may then call execute to grant the
		// reward.
		Platform.adapter.getAdController( ).dispatchTask( this );
	}

	@Override
	public void execute( )
	{
		// Grants the 10 coins promised by getScoreText.
		this.statsTracker.credit( 10, true, "WATCH_AD", null, true );
	}
	
	public void rateApp( )
	{
		// Rating pays 100 coins once. Setting "don't show again" stops startGame and onLayout from
		// showing the rate entries again.
		this.rated = true;
		
		this.statsTracker.credit( 100, true, "RATE", null, true );
			this.session.setDontShowAgain( true );
		
		this.toolbar.setItemChecked( 3, false );
		this.actionMenu.setItemChecked( 2, false );
		
		Platform.adapter.getAnalytics( ).sendEvent( "Intent", "RateApp", AppRegistry.getCurrentApp( ).appCode, null, null, false );
		
		Platform.adapter.handleAction( MainControllerHolder.mainController.getTag( ), ActionType.RATE_APP, null );
	}
	
	
	/**
	 * Handles the yes/no menu. Item 1 (No) only closes the menu, because it needs no action.
	 */
	private class ActionMenuListener implements Listener
	{
		@Override
		public void onItemSelected( int itemId )
		{
			if( itemId == 0 )
			{
				// When the "don't ask again" section is shown, Yes also turns off further hint
				// confirmations.
				if( actionMenu.isTitleVisible( ) )
				{
					hasUndo = false;
					
					session.setDoNotConfirmHintUse( true );
				}
				
				onSelect( selectedIndex );
			}
			else if( itemId == 2 && ( !rateEnabled || rated ) )
			{
				onBack( );
			}
			else if( itemId == 2 )
			{
				rateApp( );
			}
		}
	}
	
	/**
	 * Handles toolbar picks. Item 3 opens the end menu, or rates the app while rating is still
	 * open.
	 */
	private class MainMenuListener implements Listener
	{
		@Override
		public void onItemSelected( int itemId )
		{
			if( itemId == 0 )
			{
				statsTracker.registerHistory( GameScreen.this );
			}
			else if( itemId == 1 )
			{
				onShopRequested( GameScreen.this );
			}
			else if( itemId == 2 )
			{
				onBack( );
			}
			else if( itemId == 3 && ( !rateEnabled || rated ) )
			{
				MainControllerHolder.mainController.hideOverlay( );

					updateEndMenu( );
			}
			else if( rateEnabled && itemId == 3 )
			{
				rateApp( );
			}
		}
	}
	
	/**
	 * Item 0 opens the details panel, item 1 starts a new game from a non-series source, and item
	 * 2 passes this screen to the ad controller through onBack.
	 */
	private class EndMenuListener implements Listener
	{
		@Override
		public void onItemSelected( int itemId )
		{
			if( itemId == 1 )
			{
				MainControllerHolder.mainController.setScreen( GameScreen.this );
				
					session.setGameSource( false );
				
				refreshGame( true );
				
				if( MainControllerHolder.mainController.getCurrentScreen( ) == GameScreen.this )
				{
					MainControllerHolder.mainController.resetTouch( );
				}
			}
			else if( itemId == 0 )
			{
				showDetails( false, 0, MainControllerHolder.mainController.getCurrentScreen( ) );
			}
			else if( itemId == 2 )
			{
				onBack( );
			}
		}
	}

	/**
	 * Handles picks in the finished menu, using the indices set in startGame.
	 */
	private class GameMenuListener implements Listener
	{
	    private Screen resolveScreen( int itemId )
		{
	    	Screen backgroundScreen;
	    	
			// Finds the screen an item leads to, for use as the ad's parent. Items 0, 1 and 4 and
			// any unknown item map to this screen.
			switch( itemId )
			{
				case 0:
				default:
					backgroundScreen = GameScreen.this;
					
					break;
					
				case 2:
					backgroundScreen = gameView;
					
					break;
					
				case 3:
					backgroundScreen = getHighScores( GameScreen.this, currentGame.getLevelId( ) );
					
					break;
					
				case 5:
					backgroundScreen = getSettingsScreen( GameScreen.this );
					
					break;
			}
			
			return( backgroundScreen );
		}
	    
		@Override
		public void onItemSelected( int itemId )
		{			
			// On Swing, a pending notice goes to the ad controller with the target screen. The
			// pick then stops unless it stays on this screen. Other platforms show it with no
			// screen and go on with the pick.
			if( Platform.adapter.getPlatform( ) == PlatformType.SWING )
			{
				if( notifyPending )
				{
					notifyPending = false;
					
					Screen backgroundScreen = resolveScreen( itemId );
					
						Platform.adapter.getAdController( ).triggerWithChance( backgroundScreen );
					
					if( backgroundScreen != GameScreen.this )
					{
						return;
					}
				}
			}
			else
			{
				if( notifyPending )
				{
					notifyPending = false;

					Platform.adapter.getAdController( ).triggerWithChance( ( Screen )null );
				}
			}
			
			// Item -1 in embedded mode returns to the default screen.
			if( itemId == -1 && config.embeddedMode )
			{
				MainControllerHolder.mainController.setScreen( MainControllerHolder.mainController.getDefaultScreen( ) );
			}
			else if( itemId == 0 )
			{
				goNext( );
			}
			else if( itemId == 1 )
			{
				if( !config.coinsEnabled )
				{
					// Without coins, the finished game's points minus extra go to the ad
					// controller. With coins, the game source is reset instead.
					int reward = ( currentGame != null? currentGame.getPoints( ) - currentGame.getExtra( ) : 0 );
					
					Platform.adapter.getAdController( ).advance( GameScreen.this, reward );
				}
				else
				{
					session.setGameSource( false );
				}
				
				refreshGame( true );
				
				if( MainControllerHolder.mainController.getCurrentScreen( ) == GameScreen.this )
				{
					MainControllerHolder.mainController.resetTouch( );
				}
			}
			else if( itemId == 2 )
			{
				paintOverlay( GameScreen.this );
			}
			else if( itemId == 3 )
			{
				MainControllerHolder.mainController.setScreen( getHighScores( GameScreen.this, currentGame.getLevelId( ) ) );
			}
			else if( itemId == 4 )
			{
				Platform.adapter.getAnalytics( ).sendScreenView( config.appCode + "_SocialAchievements" );
						
				MainControllerHolder.mainController.getSession( ).showAchievements( ( String )null );
			}
			else if( itemId == 5 )
			{
				MainControllerHolder.mainController.setScreen( getSettingsScreen( GameScreen.this ) );
			}
		}
	}
	
	public class LoadGameAction implements ItemListener
	{
		@Override
		public void onItemSelected( ClickableWidget item )
		{
    		MainControllerHolder.mainController.setScreen( GameScreen.this );
    		
    		showDetails( false, 0, GameScreen.this );
    		
			// The game menu is closed only when it is the open overlay.
			if( MainControllerHolder.mainController.getOverlay( ) == getMenu( ) )
			{
				MainControllerHolder.mainController.setOverlay( ( Widget )null );
			}
		}
	}
	
	public class NewGameAction implements ItemListener
	{
		@Override
		public void onItemSelected( ClickableWidget item )
		{
			MainControllerHolder.mainController.setOverlay( ( Widget )null );
			MainControllerHolder.mainController.setScreen( GameScreen.this );
			
			// No quit while the restart confirmation is still open.
			if( !awaitingConfirm )
			{
				quitGame( );
			}
		}
	}
	
	public class NextGameAction implements ItemListener
	{
		@Override
		public void onItemSelected( ClickableWidget item )
		{
			goNext( );
			
			MainControllerHolder.mainController.setOverlay( ( Widget )null );
		}
	}
	
	
	private class RefreshTask implements TimedTask
	{
		@Override
		public void doTimedTask( )
		{
			// Each tick refreshes the game. The 100th tick cancels the timer and resets the
			// counter for the next run.
			tickCount ++;
			
            if( tickCount == 100 )
            {
                delayTimer.cancelTask( );
                
                	tickCount = 0;
            }
            else
            {
                refreshGame( true );
            }        
		}
	}

	/**
	 * Null when no game is loaded. setCurrentGame also passes the game to the banner.
	 */
	protected GameSession currentGame;
	protected PackRegistry gameStore;
	/**
	 * Filled by addListener in startGame when coins are enabled.
	 */
	private ArrayList< MessageHandler > messageHandlers = new ArrayList< MessageHandler >( );
	
	
	
	private SettingsScreen highScores;
	private boolean rateEnabled = false;
	
	/**
	 * Read once, when the screen is created.
	 */
	protected AppConfig config = AppRegistry.getCurrentApp( );

	protected DropdownPanel mainMenu;
	protected Ledger statsTracker;
	protected SessionManager currency;
	
	private int selectedIndex;
	
	private DetailsController inputController;
	
	private boolean showPreview;
	
	private StorePage gameView;
	
	private DropdownPanel toolbar;
	private DropdownPanel actionMenu;
	private DropdownPanel gameOverMenu;
	
	/**
	 * Null until the navigator sends history or recordMove creates it. ensureStarted uses null to
	 * mean no data yet.
	 */
	protected ArrayList< Integer > gameHistory;
	
	/**
	 * Payload for the next game, built by resumeOrNew or by onLayout.
	 */
	protected OutgoingPayload saveState;
	protected boolean awaitingConfirm;
	protected boolean hasUndo;
	private boolean autoSave;
	private String lastGameName;
	
	private ProgressSink navigator;
	
	protected Cell menuButton;
	protected Cell newGameButton;
	protected Cell nextButton;

	protected GameProgress session;	
	
	/**
	 * The per-second point timer. It is null while no unlocked game runs.
	 */
	private VoidAction refreshTimer;
	private VoidAction delayTimer;
	
	private ArrayList< Slot > achievements;

	private boolean waitForDelay;
	
	private DetailsPanel detailsPanel;

	private boolean rated;
	
	/**
	 * Set by showFinishedMenu and cleared by the first pick in the finished menu.
	 */
	private boolean notifyPending;

	/**
	 * Tick counter for RefreshTask. It returns to 0 when the task cancels itself.
	 */
	int tickCount;
	

}

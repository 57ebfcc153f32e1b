/*
 * Adds a dictionary lookup panel to the base game screen. attach stores the sink and item factory
 * and makes this screen the sink's message listener. validateAndSubmit and submitGuess switch to a
 * WikiPanel with a spinner and ask the sink for the result. onMessage then loads the returned
 * content under displayText, or on null returns to this screen with an error. LinkHandler handles
 * link clicks inside the panel.
 */
package com.weltevia.crossword.ui;

import static com.weltevia.app.platform.Platform.adapter;
import static com.weltevia.game.screen.MainControllerHolder.mainController;

import com.weltevia.config.AppRegistry;
import com.weltevia.language.GeneratorOptions;
import com.weltevia.language.Languages;
import com.weltevia.app.platform.PlatformType;
import com.weltevia.views.WikiPanel;
import com.weltevia.callback.Resource;
import com.weltevia.callback.WebViewClient;
import com.weltevia.common.symbols.ids.SymbolIds;
import com.weltevia.h.settings.FontSizeSettings;
import com.weltevia.text.NameFormatter;

public abstract class GameScreen extends com.weltevia.game.screen.GameScreen implements MessageListener {

	/**
	 * Created lazily by getEditor; onMessage and LinkHandler use it directly, so getEditor must
	 * have run first.
	 */
	private WikiPanel editor;
	
	protected GameEventSink sink;
	
	protected ItemFactory factory;
	
	/**
	 * Title built by submitGuess and shown by onMessage with the loaded content.
	 */
	private String displayText;
	
	private FontSizeSettings store;
	
	public GameScreen(FontSizeSettings store, boolean keyboard) {
		super(store, keyboard);
		this.store = store;
	}

	public void attach(GameEventSink sink, ItemFactory factory, int storeId, boolean grocery) {
		super.startGame(sink, storeId);
		
		this.sink = sink;
		this.factory = factory;
		
		sink.setListener((MessageListener) this);
		
		if (grocery) {
			store.setupDictionary(getDetailsPanel(), factory);			
		}
	}

	public WikiPanel getEditor() {
		if (editor == null) {
			editor = new WikiPanel(this);
		}
		// Installs a fresh LinkHandler on every call, not only on creation.
		editor.setWebViewClient(new LinkHandler());
		return editor;
	}

	protected void validateAndSubmit(String keyword, String definition, String language, String definitionKey) {
		// Nothing is requested without a term or an active session; a message is shown instead.
		if (keyword == null && definition == null) {
			mainController.showMessage(adapter.getStringById(SymbolIds.emptySearch));
		} else if (!adapter.isSessionActive()) {
			mainController.showMessage(adapter.getStringById(SymbolIds.offlineMessage));
		} else {
			WikiPanel panel = getEditor();
			panel.clearText();			
			panel.showSpinner();
			mainController.setScreen(panel);
			// The keyword wins over the definition for the name, and keywordSearch is true only
			// when no definition was given.
			String item = NameFormatter.formatName(keyword == null ? definition : keyword);
			
			submitGuess(item, definition == null, language, definitionKey);
		}
	}

	/**
	 * A dictionary was loaded. One that the player chose from the list brings this screen back; one
	 * loaded at start leaves the current screen.
	 */
	public void persistList(boolean grocery) {
		ensureStarted();
		if (grocery) {
			mainController.setScreen(this);
		}
	}

	public void submitGuess(String keyword, boolean keywordSearch, String definition, String page) {
		WikiPanel panel = getEditor();
		// Here definition carries a language code (validateAndSubmit passes its language) and page
		// an optional display name. The result is requested only while the panel is current, so a
		// call made from another screen does nothing.
		if (mainController.getCurrentScreen() == this) {			
			panel.clearText();
			panel.showSpinner();
			mainController.setScreen(panel);
		}
		if (mainController.getCurrentScreen() == panel) {
			if (keyword == null) {
				mainController.setScreen(this);
				mainController.showMessage(adapter.getStringById(SymbolIds.emptySearch));
			} else {
				boolean noSection = !definition.equals(AppRegistry.uiLanguageCode);
				GeneratorOptions info = Languages.getInstance().getLanguage(definition);
				String lang = page;
				if (lang == null) {
					lang = adapter.getStringById(info.getNameId());
				}
				// The language name gets its first letter uppercased by the UI language; e.g.
				// keyword "Haus" with a name "german" outside the UI language gives displayText
				// "Haus (German)".
				String del = Languages.getInstance().getLanguage(AppRegistry.uiLanguageCode).toUpperChar(lang.charAt(0)) + lang.substring(1);
				this.displayText = keyword + (noSection ? " (" + del + ")" : "");
				sink.showResult(config.appCode, keyword, keywordSearch, AppRegistry.uiLanguageCode, del, definition);
			}
		}
	}
	
	@Override
	public void onMessage(String content) {
		if (content == null) {
			mainController.setScreen(this);
			mainController.showMessage(adapter.getStringById(SymbolIds.loadFailed));
		} else {
			editor.loadPage(displayText, content);
			editor.showSpinner();
		}
	}

	private class LinkHandler extends WebViewClient {

		@Override
		public boolean shouldOverrideUrl(Resource view, String url) {
			// On iOS and Android, a URL naming neither wikipedia nor wiktionary returns true.
			// Otherwise the last path segment without its fragment is localized into the title;
			// e.g. ".../wiki/Haus#Noun" gives "Haus".
			boolean ret;
			if ((adapter.getPlatform() == PlatformType.IOS ||
				 adapter.getPlatform() == PlatformType.ANDROID) &&
				!url.contains("wikipedia") && !url.contains("wiktionary")) {
				ret = true;
			} else {
				ret = false;
				int slash = url.lastIndexOf('/');
				if (slash >= 0) {
					url = url.substring(slash + 1);
				}
				
				int dash = url.lastIndexOf('#');
				if (dash >= 0) {
					url = url.substring(0, dash);
				}
				String lang = adapter.localize(url);
				editor.setTitleWithSubtitle(lang, null);
				editor.pushText(null);			
			}
			return ret;
		}
		
		@Override
		public void onPageFinished(Resource view, String url) {
			editor.pushText(url);
		}
	}
}

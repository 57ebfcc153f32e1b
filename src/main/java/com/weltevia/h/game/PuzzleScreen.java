/*
 * Links a game screen to the dictionary list. accept stores the screen and crossword source and
 * starts a PuzzleLoader for the named item. show hands the chosen dictionary to the source and
 * tells the screen whether to persist its list. refresh reruns accept for "en". createItem builds
 * the list view once and returns that same view on every later call.
 */
package com.weltevia.h.game;

import com.weltevia.config.AppRegistry;
import com.weltevia.language.GeneratorOptions;
import com.weltevia.language.Languages;
import com.weltevia.app.platform.Platform;
import com.weltevia.paging.PagedView;
import com.weltevia.ui.widget.Widget;
import com.weltevia.app.Dictionary;
import com.weltevia.app.PuzzleLoader;
import com.weltevia.app.PuzzleSession;
import com.weltevia.app.Release;
import com.weltevia.h.puzzle.CrosswordSource;
import com.weltevia.crossword.ui.GameScreen;
import com.weltevia.crossword.ui.ItemFactory;
import com.weltevia.crossword.ui.ViewController;
import com.weltevia.dictionary.DictionaryListView;

public class PuzzleScreen implements ViewController, ItemFactory {
    GameScreen view;
    CrosswordSource puzzleStore;
    DictionaryListView puzzleView;

    @Override
    public PagedView createItem(Widget parent, Object data) {
        if (puzzleView == null) {
            puzzleView = new DictionaryListView(parent, data);
        }
        return puzzleView;
    }

    @Override
    public String getLabel() {
        // Returns an empty label until a dictionary is loaded in the session.
        Dictionary dictionary = PuzzleSession.getInstance().getDictionary();
        if (dictionary == null) {
            return "";
        }

        Release release = dictionary.getRelease();
        GeneratorOptions releaseLanguage = Languages.getInstance().getLanguage(release.getName());
        GeneratorOptions storeLanguage = Languages.getInstance().getLanguage(AppRegistry.uiLanguageCode);

        // Capitalise the language name using the store language's rules
        String languageName = Platform.adapter.getStringById(releaseLanguage.getNameId());
        return storeLanguage.toUpperChar(languageName.charAt(0)) + languageName.substring(1);
    }

    @Override
    public boolean accept(String name, Object payload, Object data) {
        view = (GameScreen) payload;
        puzzleStore = (CrosswordSource) data;

        new PuzzleLoader(view, this).load(name);

        return true;
    }

    @Override
    public void hide() {
    }

    @Override
    public void show(Object data, boolean flag) {
        // Uses the view and source stored by accept, so accept must run before show.
        puzzleStore.setListener((Dictionary) data);
        view.persistList(flag);
    }

    @Override
    public void refresh() {
        // Reloads with the stored view and source, so it needs a prior accept.
        accept("en", view, puzzleStore);
    }
}

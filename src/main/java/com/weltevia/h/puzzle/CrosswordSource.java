/*
 * Looks up answer definitions against either one fixed dictionary or a shared map keyed by
 * language pair, and starts a background fetch that reports the resulting URL to the registered
 * message listener.
 */
package com.weltevia.h.puzzle;

import com.weltevia.app.Dictionary;
import com.weltevia.crossword.ui.GameEventSink;
import com.weltevia.crossword.ui.MessageListener;
import com.weltevia.game.storage.MultiplayerSession;

import java.util.HashMap;

public class CrosswordSource extends MultiplayerSession implements GameEventSink
{
    protected Dictionary fixedGrid;
    private MessageListener callback;
    /**
     * Static, so every instance and subclass reads the same map.
     */
    protected static HashMap<String, Dictionary> gridsByKey;

    /**
     * This overload takes a dictionary and fixes it for all lookups in place of the map.
     */
    public void setListener(Dictionary fixedGrid)
    {
        this.fixedGrid = fixedGrid;
    }

    @Override
    public void setListener(MessageListener listener)
    {
        callback = listener;
    }

    @Override
    public void showResult(String baseLang, String answer, boolean isAnswer, String lang, String dictLang, String section)
    {
        DefinitionFetcher f;

        // The fixed dictionary wins; otherwise the key is lang, a hyphen, then baseLang, e.g. lang
        // "de" and baseLang "en" give "de-en".
        Dictionary d = fixedGrid != null ? fixedGrid : gridsByKey.get(lang + "-" + baseLang);

        f = new DefinitionFetcher(d, answer, isAnswer, lang, dictLang, section, callback);

        f.start();
    }
}

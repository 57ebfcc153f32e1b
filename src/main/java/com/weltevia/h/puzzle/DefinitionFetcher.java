/*
 * Runs one definition lookup off the calling thread. The constructor captures the dictionary, word
 * and language settings. run builds the URL through a DefinitionResolver and then hands the result
 * to the platform executor, so the listener is called there and not on this worker thread.
 */
package com.weltevia.h.puzzle;

import com.weltevia.app.Dictionary;
import com.weltevia.crossword.ui.MessageListener;
import com.weltevia.app.platform.Platform;

public class DefinitionFetcher extends Thread
{
    private Dictionary dictionary;
    private String word;
    private boolean alternate;
    private MessageListener callback;
    private String lang;
    private String dictLang;
    private String section;
    private DefinitionResolver builder;

    public DefinitionFetcher(Dictionary dictionary, String word, boolean alternate, String lang, String dictLang, String section, MessageListener callback)
    {
        this.dictionary = dictionary;
        this.word = word;
        this.alternate = alternate;
        this.callback = callback;
        this.lang = lang;
        this.dictLang = dictLang;
        this.section = section;

        builder = new DefinitionResolver();
    }

    @Override
    public void run()
    {
        // buildUrl can call the download listener's cache check and fetch, so it runs on this
        // worker thread; the result is null when no alternate URL is accepted.
        final String result = builder.buildUrl(dictionary, word, alternate, lang, dictLang, section);

        Platform.adapter.getExecutor().execute(new Runnable()
        {
            @Override
            public void run()
            {
                // result is final so the posted Runnable can read it after run returns.
                callback.onMessage(result);
            }
        });
    }
}

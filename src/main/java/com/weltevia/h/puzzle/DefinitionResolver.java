/*
 * Turns an answer word into a mobile Wiktionary URL after normalising it: answers are decoded
 * through the dictionary, and German words get a dictionary spelling or restored umlauts. The URL
 * is checked with a download listener's cache. When that check fails, a language-specific
 * dictionary URL is tried, and the page is fetched and rejected if it contains a configured
 * not-found message. buildUrl sets the validator field that buildAlternateUrl reads, so buildUrl
 * must run first on the same instance.
 */
package com.weltevia.h.puzzle;

import com.weltevia.app.Dictionary;
import com.weltevia.puzzle.WordStore;
import com.weltevia.dictionary.PatternFinder;
import com.weltevia.language.GeneratorOptions;
import com.weltevia.language.Languages;
import com.weltevia.app.platform.Platform;
import com.weltevia.storage.DownloadCallback;
import com.weltevia.storage.DownloadListener;
import com.weltevia.storage.StorageHolder;

public class DefinitionResolver
{
    /**
     * Set on each buildUrl call; buildAlternateUrl uses it only when a not-found message is
     * configured.
     */
    private DownloadListener validator;

    public String buildUrl(Dictionary d, String answer, boolean isAnswer, String baseLang, String section, String lang)
    {
        if(isAnswer)
        {
            // Offset -1 makes resolveSelection encode and search for the word instead of reading a
            // stored one.
            answer = resolveSelection(d, answer, -1, lang);
        }
        else
        {
            if(lang.equals("de"))
            {
                String newAnswer = null;
                String answer2 = null;

                // Only words containing "ss" are looked up; the dictionary form is used when it
                // differs from the lowercased word, otherwise the ae/oe/ue pairs become umlauts.
                if(answer.contains("ss"))
                {
                    newAnswer = answer.toLowerCase();
                    answer2 = resolveSelection(d, newAnswer, -1, lang);
                }

                if(answer2 == null || newAnswer == null || newAnswer.equals(answer2))
                {
                    // E.g. "Baecker" becomes "Bäcker".
                    answer = answer.replace("ae", "ä").replace("oe", "ö").replace("ue", "ü");
                    answer = answer.replace("Ae", "Ä").replace("Oe", "Ö").replace("Ue", "Ü");
                }
                else
                {
                    answer = answer2;
                }
            }
        }

        // Page titles use underscores for spaces, e.g. "ice cream" becomes "ice_cream".
        answer = answer.replace(' ', '_');

        String url;

        // The fragment after # is the stored preference for section, with each % turned into a
        // dot.
        url = "https://" + baseLang + ".m.wiktionary.org/wiki/" + answer + "#" + Platform.adapter.getPreference(section).replace('%', '.') ;

        validator = StorageHolder.provider.createListener((DownloadCallback) null);

        System.out.println("Checking validity of URL: " + url);

        // A URL the listener does not report as cached is treated as invalid, and the alternate
        // dictionary is tried instead; that may yield null.
        if(!validator.isCached(url))
        {
            System.out.println("URL is NOT valid");
            url = fetchAlternate(answer, baseLang, lang);
        }
        else
        {
            System.out.println("URL is valid");
        }

        return url;
    }

    public String resolveSelection(Dictionary d, String answer, int offset, String lang)
    {
        // True when the decoder's code differs from lang; in that case the answer comes back
        // unchanged.
        boolean selectionResolved = ! d.getDecoder().getCode().equals(lang);

        if(! selectionResolved)
        {
            WordStore t = d.getLengthTable(1);

            int lengthIndex = t.findLengthClass(offset);
            // A non-negative offset reads the stored word at that position; -1 encodes the given
            // answer, which PatternFinder then searches for.
            byte[] bytes = offset >= 0 ? t.readWord(lengthIndex, offset) : d.getDecoder().encode(answer);

            if(offset == -1)
            {
                offset = PatternFinder.find(d, 0, bytes);
            }

            // If the search finds nothing, offset stays -1 and the original answer is returned.
            if(offset != -1)
            {
                answer = d.decodeBytes(bytes, 0, bytes.length, offset, 1, true);
            }
        }

        return answer;
    }

    public String fetchAlternate(String answer, String dictLang, String lang)
    {
        String url = buildAlternateUrl(answer, dictLang, lang);

        if (url != null)
        {
            System.out.println("Showing alternate dictionary definition: " + url);
        }
        else
        {
            url = null;
        }

        return url;
    }

    public String buildAlternateUrl(String answer, String dictLang, String lang)
    {
        String urlPattern;
        String missingDefinition = null;

        // When the languages differ, the plain Wiktionary of lang is used with no not-found check;
        // otherwise the language's configured dictionary URL is used, which may be null.
        if (! dictLang.equals(lang))
        {
            urlPattern = "https://" + lang + ".m.wiktionary.org/wiki";
        }
        else
        {
            GeneratorOptions cfg = Languages.getInstance().getLanguage(dictLang);

            urlPattern = cfg.getDictionaryUrl();

            if(urlPattern != null)
            {
                missingDefinition = cfg.getNotFoundMessage();
            }
        }

        if(urlPattern != null)
        {
            String url;

            // Placeholders are tried in order: "%@" is replaced directly, any other "%" goes
            // through String.format, and otherwise the word is appended after a slash.
            if (urlPattern.contains("%@"))
            {
                url = urlPattern.replace("%@", answer.replace(" ", "_"));
            }
            else if (urlPattern.contains("%"))
            {
                url = String.format(urlPattern, answer.replace(" ", "_"));
            }
            else
            {
                url = urlPattern + "/" + answer.replace(" ", "_");
            }

            if(missingDefinition != null)
            {
                System.out.println("Fetching alternate dictionary def: " + url);

                String text = validator.fetch (url);

                // A null page, or one containing the language's not-found text, rejects the URL.
                if(text == null || text.contains(missingDefinition))
                {
                    return null;
                }
            }

            return url;
        }

        return null;
    }

}

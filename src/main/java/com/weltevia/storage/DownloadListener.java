package com.weltevia.storage;

/**
 * Gets download events, fetches the content of a URL and tells the cache state of files.
 */
public interface DownloadListener {
    void onEvent (int eventId, String packName, String levelCode, Object eventData, boolean isQuiz);
    String fetch (String url);
    boolean isCached (String fileName);
}

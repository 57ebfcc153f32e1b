package com.weltevia.storage;

/**
 * Gets download events and decides the local path and cache state of downloaded files.
 */
public interface DownloadListener {
    void onEvent (int eventId, String packName, String levelCode, Object eventData, boolean isQuiz);
    String resolvePath (String fileName);
    boolean isCached (String fileName);
}

/*
 * Receives download progress as a percentage and byte count, then a completion result.
 */
package com.weltevia.storage;

public interface DownloadCallback {
    void onProgress (int percentage, int bytes, Object data);
    void onComplete (int errorCode, String message, int statusCode, Object data);
}

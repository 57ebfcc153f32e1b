/*
 * Source of raw bytes: read fills an array, readBlock fills a region, and close ends use.
 */
package com.weltevia.storage;

import java.io.IOException;

public interface ByteSource {
    int read (byte[] data) throws IOException;
    int readBlock (byte[] data, int offset, int length, boolean pad) throws IOException;
    void close();
}

/*
 * Archive contract: open returns a named byte source, and close ends its use.
 */
package com.weltevia.storage;

public interface Archive {
    NamedByteSource open();
    void close();
}

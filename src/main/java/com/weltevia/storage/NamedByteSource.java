package com.weltevia.storage;

/**
 * A byte source that also exposes a name, as returned when an archive is opened.
 */
public interface NamedByteSource extends ByteSource {
    String getName();
}

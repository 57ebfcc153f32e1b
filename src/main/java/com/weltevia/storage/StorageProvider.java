/*
 * Platform storage services: reports the root path and access state, opens files, versioned
 * resources, streams and archives as sources, wraps sources in text readers, and builds download
 * listeners from callbacks.
 */
package com.weltevia.storage;

import java.io.File;

public interface StorageProvider {
    StorageAccess getAccess();
    String getRootPath();
    ByteSource openFile (File file);
    ByteSource openFileVersion (String name, String resourceType, int version);
    ByteSource openStream (String fileName);
    TextReader createReader (ByteSource source, String encoding);
    Archive openArchiveFile (File file);
    Archive openArchiveByName (String fileName);
    Archive openArchive (String fileName, String encryptPassword);
    DownloadListener createListener (final DownloadCallback delegate);
}

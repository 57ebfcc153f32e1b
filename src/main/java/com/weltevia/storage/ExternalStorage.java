package com.weltevia.storage;

import com.weltevia.config.AppRegistry;

/**
 * Holds the external storage paths; the root path comes from the storage provider.
 */
public class ExternalStorage {

    private boolean available;
    private boolean readOnly;
    private String path;
    private String userCategoriesPath;

    /**
     * Only the UNREADABLE state returns early, leaving available false and path null. Any other
     * state sets available, but directory creation below can still clear it.
     */
    public ExternalStorage (String dirName) {
        StorageProvider storage = StorageHolder.provider;
        StorageAccess storageAccess = storage.getAccess();
        // The access state is only logged once logLevel is above 3.
        if (AppRegistry.logLevel > 3) {
            System.out.println (String.format ("externalStorageState: %s\n",
                    storageAccess == StorageAccess.READ_ONLY ? "RO"
                            : (storageAccess == StorageAccess.READ_WRITE ? "RW" : "None")));
        }
        String rootPath = storage.getRootPath();
        if (storageAccess != StorageAccess.UNREADABLE) {
            available = true;
            readOnly = storageAccess == StorageAccess.READ_ONLY ? true : false;
        }
        else
            return;

        // available now depends on whether the Weltevia directory chain could be created under the
        // root, not just on the access state.
        available = StorageUtils.ensureWelteviaDirectories (rootPath, dirName);
        if (available) {
            path = rootPath + "/Weltevia/" + dirName;
            // The outcome of creating UserCategories does not affect available.
            StorageUtils.ensureWelteviaDirectories (rootPath, "UserCategories");
            userCategoriesPath = rootPath + "/Weltevia/UserCategories";
        }
    }

    public boolean getAvailable() {
        return available;
    }

    public boolean getReadOnly() {
        return readOnly;
    }

    /**
     * True only when the storage is available and not read-only.
     */
    public boolean getWritable() {
        return available && !readOnly;
    }

    /**
     * Null when the storage is unreadable or its directories could not be created.
     */
    public String getPath() {
        return path;
    }

}

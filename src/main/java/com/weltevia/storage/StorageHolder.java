/*
 * Static slot for the StorageProvider; it must be set before LocalizedStrings loads tables.
 */
package com.weltevia.storage;

public class StorageHolder {

    public static StorageProvider provider;

}

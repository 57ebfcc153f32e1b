/*
 * Access states of the storage root: writable, read-only, or unreadable.
 */
package com.weltevia.storage;

public enum StorageAccess {
    READ_WRITE, READ_ONLY, UNREADABLE
}

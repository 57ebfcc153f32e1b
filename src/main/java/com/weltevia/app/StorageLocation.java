/*
 * Names where a dictionary is kept: built in, on the SD card, or remote.
 */
package com.weltevia.app;

public enum StorageLocation {BuiltIn, SDCard, Remote}

/*
 * Three possible outcomes of an update check, each named for its result.
 */
package com.weltevia.app;

public enum UpdateStatus {
	  DownloadNewAppVersion,
	  CanReadButFunctionsMissing,
	  DownloadNewDictionary
}

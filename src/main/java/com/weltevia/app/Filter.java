package com.weltevia.app;

/**
 * Decides which releases, and which of their files, the app can use.
 */
public interface Filter {

	boolean accepts(Release release);

	boolean accepts(String name, FileType fileType, int version);
}

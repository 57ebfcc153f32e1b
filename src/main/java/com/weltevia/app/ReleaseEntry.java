package com.weltevia.app;

/**
 * One file mode of a release and what the app must do to read files of that mode.
 */
public class ReleaseEntry {
	private int mode;
	private UpdateStatus handler;

	public ReleaseEntry(int mode, UpdateStatus handler) {
		this.mode = mode;
		this.handler = handler;
	}
}

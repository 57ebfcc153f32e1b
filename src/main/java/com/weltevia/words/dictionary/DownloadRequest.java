package com.weltevia.words.dictionary;

import com.weltevia.app.Dictionary;

/**
 * One download of a dictionary list or archive: which server it is tried on, the release name
 * and the dictionary that receives it.
 */
public class DownloadRequest {
	private String name;
	private int serverIndex;
	private Dictionary dictionary;

	public DownloadRequest(int serverIndex) {
		this(null, serverIndex);
	}

	public DownloadRequest(String name, int serverIndex) {
		this.name = name;
		this.serverIndex = serverIndex;
	}

	public String getName() {
		return name;
	}

	public int getServerIndex() {
		return serverIndex;
	}

	public void setServerIndex(int serverIndex) {
		this.serverIndex = serverIndex;
	}

	public Dictionary getDictionary() {
		return dictionary;
	}

	public void setDictionary(Dictionary dictionary) {
		this.dictionary = dictionary;
	}
}

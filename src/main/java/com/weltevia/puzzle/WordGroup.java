/*
 * Pairs a name with a word list; getWords returns the very list passed to the constructor, so
 * edits to it are shared.
 */
package com.weltevia.puzzle;

import java.util.ArrayList;

public class WordGroup {
	private String name;
	private ArrayList<String> words;
	
	public WordGroup(String name, ArrayList<String> words) {
		this.name = name;
		this.words = words;
	}
	
	public final String getName() {
		return name;
	}
	public final ArrayList<String> getWords() {
		return words;
	}
}

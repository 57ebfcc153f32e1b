package com.weltevia.puzzle;

import java.util.ArrayList;

/**
 * Cell levels of one block type: the cells of segment i get level i.
 */
public class TypeBlock {
	private int blockType;
	private ArrayList<short[]> segments;

	public TypeBlock(int blockType, ArrayList<short[]> segments) {
		this.blockType = blockType;
		this.segments = segments;
	}

	public int getBlockType() {
		return blockType;
	}

	public ArrayList<short[]> getSegments() {
		return segments;
	}
}

package com.weltevia.game.state;

/**
 * Two checksums of a pack and whether it is marked.
 */
public class PackChecksum
{
	public int first;
	public int second;
	public boolean marked;

	public PackChecksum(int first, int second, boolean marked)
	{
		this.first = first;
		this.second = second;
		this.marked = marked;
	}
}

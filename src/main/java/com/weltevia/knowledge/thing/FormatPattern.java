/*
 * Splits a pattern into literal text segments and argument segments, where a % followed by one
 * digit marks an argument.
 */
package com.weltevia.knowledge.thing;

import java.util.ArrayList;
import java.util.List;

public class FormatPattern
{
	public static int ARG_KIND = 1;
	public static int TEXT_KIND = 2;

	private class Segment
	{
		int kind;
		
		int argIndex;
		
		String text;
		
		public Segment(String txt)
		{
			kind = TEXT_KIND;
			text = txt;
		}
		
		public Segment(int aindex)
		{
			kind = ARG_KIND;
			argIndex = aindex;
		}
	}
	
	private Segment[] segments;
	
	public FormatPattern(String patt)
	{
		List<Segment> segs = new ArrayList<Segment>();
		int i = 0, j = 0;
		// Each step keeps the text before the next %, reads the digit after it and resumes two
		// characters on; "%1 by %2" gives arg 1, " by ", arg 2.
		for(;i<patt.length()&&((j=patt.indexOf("%", i))!=-1);i=j+2)
		{
			if (j>i)
				segs.add(new Segment(patt.substring(i,j)));
			int index = patt.charAt(j+1)-'0';
			segs.add(new Segment(index));
		}
		if (i<patt.length())
			segs.add(new Segment(patt.substring(i)));
		segments = segs.toArray(new Segment[0]);
	}
}

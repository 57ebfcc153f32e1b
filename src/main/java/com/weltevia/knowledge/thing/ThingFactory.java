/*
 * Builds a Thing for a table and record index. Tables 1 to 3 each map to one class; for table 4
 * the given kind code picks the layout reader. Each create method constructs the object and
 * immediately runs its reader, which calls readHeader first and then decodes its body from the
 * advanced cursor.
 */
package com.weltevia.knowledge.thing;

import com.weltevia.app.Dictionary;

/**
 * Produces <strong>Thing</strong>s from dictionary page data, starting from a page index. 
 */
public class ThingFactory
{
	/**
	 * Table ids other than 1 to 4 leave thing null, and so return null.
	 */
	public static Thing createThing(Dictionary dict, int tableId, int kindCode, int ti)
	{
		Thing thing = null;
		if (tableId == 1)
		{
			KnownWordThing w = new KnownWordThing();
			thing = w;
			w.readWords(dict, ti);
		}
		else if (tableId == 2)
		{
			NamedIndexThing w = new NamedIndexThing();
			thing = w;
			w.readRecord(dict, ti);
		}
		else if (tableId == 3)
		{
			ResolvedNameThing w = new ResolvedNameThing();
			thing = w;
			w.readRefs(dict, ti);
		}
		else if (tableId == 4)
		{
			// kindCode selects the record layout
			switch (kindCode)
			{
			// Kind code 0 leaves thing null, so null is returned.
			case 0:
				break;
			case 1:
				return createAlias(dict, ti);
			case 2:
				return createReference(dict, ti);
			case 3:
				return createLabel(dict, ti);
			// readHeader skips the count word for stored kind codes 4 to 9, so these list readers
			// start after the extra-flag and tag cells.
			case 4:
				return createQuad(dict, ti);
			case 5:
				return createPaired(dict, ti);
			case 6:
				return createFlagged(dict, ti);
			case 7:
				return createTriple(dict, ti);
			case 8:
			// Codes 8 and 9 share the single-list layout.
			case 9:
				return createSingle(dict, ti);
			case 36:
				return createValue(dict, ti);

			// Unlisted kind codes get only the common header.
			default:
				thing = createBase(dict, ti);	
			}
		}
		
		return thing;
	}
	
	/**
	 * ValueThing overrides readBase, so this reads the header plus one value cell.
	 */
	public static ValueThing createValue(Dictionary dict, int ti)
	{
		ValueThing w = new ValueThing();
		w.readBase(dict, ti);
		return w;		
	}
	
	public static AliasThing createAlias(Dictionary dict, int ti)
	{
		AliasThing w = new AliasThing();
		w.readText(dict, ti);
		return w;		
	}

	public static LabelThing createLabel(Dictionary dict, int ti)
	{
		LabelThing w = new LabelThing();
		w.readText(dict, ti);
		return w;		
	}
	
	/**
	 * KnownWordThing and ReferenceThing also call this to load a genre record and read its count
	 * and name.
	 */
	public static BaseThing createBase(Dictionary dict, int ti)
	{
		BaseThing w = new BaseThing();
		w.readBase(dict, ti);
		return w;
	}

	public static ReferenceThing createReference(Dictionary dict, int ti)
	{
		ReferenceThing w = new ReferenceThing();
		w.readBody(dict, ti);
		return w;
	}

	public static TripleIndexThing createTriple(Dictionary dict, int ti)
	{
		TripleIndexThing w = new TripleIndexThing();
		w.readArrays(dict, ti);
		return w;
	}

	public static PairedIndexThing createPaired(Dictionary dict, int ti)
	{
		PairedIndexThing w = new PairedIndexThing();
		w.readArrays(dict, ti);
		return w;
	}

	public static FlaggedIndexThing createFlagged(Dictionary dict, int ti)
	{
		FlaggedIndexThing w = new FlaggedIndexThing();
		w.readLists(dict, ti);
		return w;
	}

	public static SingleIndexThing createSingle(Dictionary dict, int ti)
	{
		SingleIndexThing w = new SingleIndexThing();
		w.readIndices(dict, ti);
		return w;
	}

	public static QuadIndexThing createQuad(Dictionary dict, int ti)
	{
		QuadIndexThing w = new QuadIndexThing();
		w.readArrays(dict, ti);
		return w;
	}

}

package com.weltevia.game.state;

import static org.junit.Assert.assertEquals;

import com.weltevia.g.wordpuzzle.gWordPuzzleFree;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FilteredListTest {

	/**
	 * Typed text keeps the items it begins, and a pick from what is left is kept as the item's
	 * place in the whole list.
	 */
	@Test
	public void pickAfterFilterKeepsItemOfWholeList() {
		Robolectric.buildActivity(gWordPuzzleFree.class).setup();
		FilteredList list = new FilteredList(new String[] { "apple", "apricot", "banana" });
		list.applyFilter("AP");
		assertEquals(3, list.getCount());
		list.applyFilter("b");
		assertEquals("banana", list.getTitle(1));
		list.setIndex("test.word", 1);
		list.resetFilter();
		assertEquals(3, list.indexOf("test.word"));
		assertEquals("banana", list.getValueFor("test.word"));
	}
}

/*
 * Creates paged views for values, supplies a label and accepts lookups by language, keyword and
 * definition.
 */
package com.weltevia.crossword.ui;

import com.weltevia.paging.PagedView;
import com.weltevia.ui.widget.Widget;

public interface ItemFactory {

	PagedView createItem(Widget accessor, Object value);

	String getLabel();

	boolean accept(String lang, Object keyword, Object definition);
}

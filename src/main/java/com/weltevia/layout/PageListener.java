/*
 * Receives the page that SwipePager makes current after a completed swipe.
 */
package com.weltevia.layout;

import com.weltevia.ui.widget.Widget;

public interface PageListener {

	void onPageSelected(Widget page);

}

/*
 * Holds one list entry: an id, a title, a subtitle, a count, its ItemSource, an active flag and an
 * array of values with a chosen index into it. The cell and popup menu fields are set after
 * construction and start null, and the index starts at 0.
 */
package com.weltevia.core.ui.popup;

import com.weltevia.ui.widget.Cell;
import com.weltevia.ui.widget.PopupMenu;

public class ListItem {

	private int id;
	private int[] values;
	private String title;
	private int count;
	private Cell view;
	private PopupMenu paint;
	private String subtitle;
	private int index;
	private ItemSource source;
	private boolean active;

	public ListItem(int id, int[] values, String title, int count, String subtitle, ItemSource source) {
		this.id = id;
		// Keeps the caller's array rather than a copy, so later changes to it show here.
		this.values = values;
		this.title = title;
		this.count = count;
		this.subtitle = subtitle;
		this.source = source;
	}

	public int getId() {
		return this.id;
	}

	public int[] getValues() {
		return this.values;
	}

	public String getTitle() {
		return this.title;
	}

	public int getCount() {
		return this.count;
	}

	public Cell getView() {
		return this.view;
	}

	public void setView(Cell view) {
		this.view = view;
	}

	public PopupMenu getPaint() {
		return this.paint;
	}

	public void setPaint(PopupMenu paint) {
		this.paint = paint;
	}

	public String getSubtitle() {
		return this.subtitle;
	}

	public int getIndex() {
		return this.index;
	}

	public void setSource(ItemSource source) {
		this.source = source;
	}

	public ItemSource getSource() {
		return this.source;
	}

	public boolean isActive() {
		return this.active;
	}

	public void setActive(boolean active) {
		this.active = active;
	}

	// clamps the index into the range of values
	public void setIndex(int index) {
		// With three values, -2 becomes 0 and 7 becomes 2.
		if(index <= 0) {
			index = 0;
		} else if(index >= this.values.length) {
			index = this.values.length - 1;
		}

		this.index = index;
	}
}

/*
 * Lays out a scrolling list in which every item has the same height, so the visible range, tap hit
 * testing and scroll targets are all simple divisions of scrollOffset by itemSize. itemSize stays
 * 0 until setSize runs, and the integer divisions in recomputeVisibleRange, refreshLayout and
 * onPointerAt need it to be set first. When pinnedFirst is set, item 0 is skipped in the scrolled
 * rows and painted last in the top slot, and a tap in that slot reports index 0.
 */
package com.weltevia.paging;

import com.weltevia.app.platform.Platform;
import com.weltevia.gui.graphics.Painter;
import com.weltevia.ui.widget.Widget;

public abstract class FixedPagedView extends PagedView {
	private int visibleCount;
	protected int itemSize;
	private int firstVisibleIndex;

	public FixedPagedView(Widget parent) {
		super(parent);
	}

	public final int getVisibleCount() {
		return visibleCount;
	}

	public int defaultItemSize() {
		return Platform.adapter.getScreenInfo().unitsToPixelsY(45);
	}

	// The pinned first item stays at the top
	@Override
	public int getTopInset() {
		return pinnedFirst ? defaultItemSize() : 0;
	}

	@Override
	public void resetScroll() {
		scrollOffset = 0;
		setSize(width, height);
	}

	@Override
	protected void recomputeVisibleRange() {
		// One extra row covers a partly scrolled top item: height 300 with itemSize 46 gives
		// ceil(6.52) + 1 = 8 rows, then capped by the item count.
		visibleCount = (int) Math.ceil(height / (double) itemSize) + 1;
		visibleCount = Math.min(visibleCount, getItemCount());
		firstVisibleIndex = scrollOffset / itemSize;
	}

	public void scrollToItem(int index) {
		int scrollIndex = getItemCount() - getVisibleCount();
		// The upper bound is the last start index that still fills the view, plus one when an item
		// is pinned: with 20 items and 8 visible, index 15 becomes 12, or 13 if pinned.
		int clampedIndex = Math.max(0, Math.min(index, scrollIndex + (pinnedFirst ? 1 : 0)));
		if (pinnedFirst && index == getItemCount() - 2) {
			// Bottom scroll
			clampedIndex++;
		}
		setScrollOffset(clampedIndex * itemSize);
	}

	@Override
	protected void onPointerAt(int x, int y) {
		// Adding scrollOffset turns the view-relative y into a content position: offset 100, y 30
		// and itemSize 46 give index 2 and an item-local y of 130 - 92 = 38.
		int index = (scrollOffset + y) / itemSize;
		if (index >= 0 && index < getItemCount()) {

			// y / itemSize == 0 means the top slot on screen, which the pinned item covers
			// whatever the scroll.
			if (y / itemSize == 0 && pinnedFirst) {
				// pinned first slot clicked -- return 0 as index
				index = 0;
			} else {
				// pass along coordinates in item space
				y = scrollOffset + y - itemSize * index;
			}

			onItemPositioned(index, x, y);
		}
	}

	@Override
	protected void refreshLayout() {
		firstVisibleIndex = scrollOffset / itemSize;
	}

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		// itemSize includes one separator, so totalSize counts a spacing per item.
		itemSize = defaultItemSize() + spacing;
		totalSize = itemSize * getItemCount();
		// The offset is clamped against the new totalSize before firstVisibleIndex is derived from
		// it.
		clampScroll();
		recomputeVisibleRange();
	}

	@Override
	public void paint(Painter painter) {
		super.paintBackground(painter);

        int itemCount = getItemCount();
		int startIndex = firstVisibleIndex;
		if (pinnedFirst) {
			startIndex++;
		}
		
		painter.pushClip(left, top, width, height);
		
		for (int i = startIndex; i < firstVisibleIndex + visibleCount && i < itemCount; i++) {

			int t = top + itemSize * i - scrollOffset;
			drawItem(painter, i, t);

			painter.drawRect(left, t + itemSize - spacing, width, spacing, separatorPaint);
		}
		
		// Drawing the pinned item after the loop paints it over whichever row has scrolled under
		// the top slot.
		if (pinnedFirst) {
			drawItem(painter, 0, top);
			painter.drawRect(left, top + itemSize - spacing, width, spacing, separatorPaint);
		}
		
		painter.popClip();

		// Paint scroll bar
		super.paintScrollbar(painter);
	}
}

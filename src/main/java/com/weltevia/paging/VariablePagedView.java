/*
 * Scrolling list whose item heights can vary through itemSize(index). computeItemEnds builds a
 * cumulative array of each item's bottom edge, and the visible range, painting, tap hit testing
 * and scroll targets are all read from it. itemEnds stays null until computeItemEnds runs,
 * normally through resetScroll; setSize and recomputeVisibleRange skip their work until then.
 * onPointerAt, scrollToItem and refreshLayout read the array directly, so resetScroll must come
 * first.
 */
package com.weltevia.paging;

import com.weltevia.app.platform.Platform;
import com.weltevia.config.Config;
import com.weltevia.gui.graphics.Painter;
import com.weltevia.ui.widget.Widget;

public abstract class VariablePagedView extends PagedView {
	private int firstVisible;
	private int lastVisible;
	private int[] itemEnds;
	private int defaultSize;

	public VariablePagedView(Widget parent) {
		super(parent);
		this.defaultSize = Platform.adapter.getScreenInfo().unitsToPixelsY(45);
	}

	/**
	 * Subclasses override this for per-item heights; by default every item gets the same height.
	 */
	public int itemSize(int index) {
		return defaultSize;
	}

	public final int getLastVisible() {
		return lastVisible;
	}

	@Override
	public void resetScroll() {
		computeItemEnds();
		clampScroll();
		recomputeVisibleRange();
	}

	@Override
	protected void recomputeVisibleRange() {
		if (itemEnds != null) {
			firstVisible = -1;
			lastVisible = -1;

			int itemCount = getItemCount();
			for (int i = 0; i < itemCount; i++) {
				// firstVisible is the first item whose bottom lies below the viewport top.
				// lastVisible is the first whose bottom passes the viewport bottom, or the last
				// item if none does. An empty list leaves both at -1, and then nothing is painted.
				if (scrollOffset < itemEnds[i] && firstVisible == -1) {
					firstVisible = i;
				}
				if (scrollOffset + height < itemEnds[i] && lastVisible == -1) {
					lastVisible = i;
				}
			}

			if (lastVisible == -1) {
				lastVisible = itemCount - 1;
			}
		}
	}

	public void computeItemEnds() {
		int itemCount = getItemCount();
		// The array is reused when its length already matches the item count.
		if (itemEnds == null || itemEnds.length != itemCount) {
			itemEnds = new int[itemCount];
		}
		for (int i = 0; i < itemCount; i++) {
			if (i == 0) {
				itemEnds[i] = itemSize(i);
			} else {
				// Heights 45 then 60 with spacing 1 give ends 45 and 106, so item 1 spans 46 to
				// 105.
				itemEnds[i] = itemEnds[i - 1] + itemSize(i) + spacing;
			}
		}
		// An empty list has no item ends and a total size of zero.
		totalSize = itemCount > 0 ? itemEnds[itemCount - 1] : 0;
	}

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		if (Config.debugEnabled) {
			defaultSize = Platform.adapter.getScreenInfo().unitsToPixelsY(45);
		}
		if (itemEnds != null) {
			clampScroll();
			// The array is only rebuilt here when the list has grown.
			if (itemEnds.length < getItemCount()) {
				computeItemEnds();
			}
			recomputeVisibleRange();
		}
	}

	@Override
	public void paint(Painter painter) {
		super.paintBackground(painter);
		painter.pushClip(left, top, width, height);

		// Draw the items in visible range
		for (int i = firstVisible; i >= 0 && i <= lastVisible; i++) {
			// An item's top is the previous item's end plus one separator, shifted by the scroll.
			drawItem(painter, i, i == 0 ? top - scrollOffset : top + itemEnds[i - 1] + spacing - scrollOffset);
			int y = top + itemEnds[i] - scrollOffset;
			painter.drawRect(left, y, width, spacing, separatorPaint);
		}
		
		painter.popClip();
		
		// Paint scroll bar
		super.paintScrollbar(painter);
	}

	@Override
	public void onPointerAt(int x, int y) {
		y += scrollOffset;
		for (int i = 0; i < itemEnds.length; i++) {
			if (y < itemEnds[i]) {
				// Each item reports a local y measured from its own top, found from the first
				// bottom edge below the tap.
				onItemPositioned(i, x, i != 0 ? y - itemEnds[i - 1] - spacing : y);
				break;
			}
		}
	}

	public void scrollToItem(int index) {
		if (itemEnds.length < getItemCount()) {
			computeItemEnds();
		}
		// The offset is set so that the item's top meets the view's top; setScrollOffset then
		// clamps it near the end of the list.
		setScrollOffset(index == 0 ? 0 : itemEnds[index - 1] + spacing);
		recomputeVisibleRange();
	}

	@Override
	public void refreshLayout() {
		if (itemEnds.length < getItemCount()) {
			computeItemEnds();
		}
		recomputeVisibleRange();
	}
}

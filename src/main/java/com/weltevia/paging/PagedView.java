/*
 * Base for scrolling item lists that holds the state shared with its subclasses: the scroll
 * offset, total content size, separator spacing and pinned-first flag. It turns touch gestures
 * into drags, taps and flings. Drags shift the offset through scrollBy, taps go to the subclass's
 * onPointerAt, and a fast release schedules a repeating FlingTask that keeps moving the offset
 * with decaying speed. A press cancels any running fling. setScrollOffset re-derives the visible
 * range, while drags and flings call refreshLayout instead.
 */
package com.weltevia.paging;

import com.weltevia.app.platform.Colors;
import com.weltevia.app.platform.Platform;
import com.weltevia.app.platform.ScreenMetrics;
import com.weltevia.app.platform.TimedTask;
import com.weltevia.app.platform.VoidAction;
import com.weltevia.game.screen.MainControllerHolder;
import com.weltevia.game.screen.Screen;
import com.weltevia.gui.graphics.FillMode;
import com.weltevia.gui.graphics.Painter;
import com.weltevia.gui.graphics.StyleSettings;
import com.weltevia.gui.graphics.TouchGesture;
import com.weltevia.ui.widget.ScrollBase;
import com.weltevia.ui.widget.Widget;

public abstract class PagedView extends ScrollBase {
	private long lastDragTime = 0;
	protected int totalSize;
	protected int scrollOffset;
	protected int spacing;
	/**
	 * Pixel movement still accepted as a tap; doubled when the content is shorter than the view.
	 */
	private int dragThreshold;
	/**
	 * Cancelled and cleared under a lock on this view, both from a new press and from the fling
	 * task itself.
	 */
	private VoidAction flingTimer;
	private double flingVelocity;
	protected StyleSettings separatorPaint;
	protected boolean pinnedFirst;
	private Screen container;

	PagedView(Widget parent) {
		super(parent, true);

		ScreenMetrics metrics = Platform.adapter.getScreenInfo();
		spacing = metrics.unitsToPixelsY(1);
		dragThreshold = metrics.unitsToPixelsY(12);

		setBackgroundColor(Colors.white);

		// Create separator line styling
		separatorPaint = Platform.adapter.createStyle();
		separatorPaint.setBackColor(Colors.black);
		separatorPaint.setFillMode(FillMode.FILL);
	}

	public final void setPinnedFirst(boolean pinnedFirst) {
		this.pinnedFirst = pinnedFirst;
	}

	protected abstract int getItemCount();
	
	protected abstract void drawItem(Painter painter, int index, int top);

	protected abstract void onPointerAt(int x, int y);

	public abstract void resetScroll();
	
	protected abstract void refreshLayout();
	
	protected abstract void recomputeVisibleRange();

	public void onItemPositioned(int index, int x, int y) {
		
	}
	
	public Screen getContainer() {
		return container;
	}

	public void setContainer(Screen container) {
		this.container = container;
	}
	
	public void scrollBy(int directionY) {
		// The move delta is subtracted, so a positive delta lowers the offset toward the first
		// item.
		scrollOffset -= directionY;
		clampScroll();
		refreshLayout();
		MainControllerHolder.mainController.updateTouchTarget(this);
	}

	public void setScrollOffset(int offset) {
		scrollOffset = offset;
		clampScroll();
		recomputeVisibleRange();
	}

	// Returns true if the offset was already within range
	protected boolean clampScroll() {
		boolean inRange = true;
		// The upper bound is checked first: totalSize 920, height 400 and spacing 2 allow at most
		// 518. When the content is shorter than the view this bound is negative, and the second
		// check then sets 0.
		if (scrollOffset > totalSize - height - spacing) {
			scrollOffset = totalSize - height - spacing;
			inRange = false;
		}
		if (scrollOffset < 0) {
			scrollOffset = 0;
			inRange = false;
		}
		return inRange;
	}

	@Override
	public int getContentLength() {
		return totalSize - spacing;
	}

	@Override
	public int getScrollPosition() {
		return scrollOffset;
	}

	@Override
	public void onTouch(TouchGesture event) {
		super.onTouch(event);

		// A release still counts when it ends outside the view, as long as the gesture started
		// inside it.
		if (contains(event.getX(), event.getY()) || event.isRelease() && contains(event.getStartX(), event.getStartY())) {

			if (event.isMove()) {
				// Drag to scroll
				scrollBy(event.getMoveDeltaY());
			} else if (event.isPress()) {
				lastDragTime = event.getTime();
				synchronized (this) {
					if (flingTimer != null) {
						flingTimer.cancelTask();
						flingTimer = null;
					}
				}
			} else if (event.isTap(200, height > getContentLength() ? 2 * dragThreshold : dragThreshold)) {
				// Tapped on an item
				onPointerAt(event.getX() - left, event.getY() - top);
			} else if (event.isRelease()) {
				// Speed is drag distance over the time since the press: 300 pixels in 400 gives
				// 0.75, which exceeds 0.5 and starts a fling ticking every 100.
				long diff = event.getTime() - lastDragTime;
				int dy = event.getDragDistanceY();
				if (diff != 0) {
					double vel = dy / (double) diff;
					if (vel > 0.5) {
						flingTimer = Platform.adapter.scheduleTask(new FlingTask(), 100, true);
						// An upward finger motion (start below end) gives a positive velocity that
						// grows the offset.
						flingVelocity = event.getStartY() - event.getY() > 0 ? vel : -vel;
					}
				}
			}
		}
	}

	private class FlingTask implements TimedTask {
		@Override
		public void doTimedTask() {
			// Each tick moves by velocity × 30, truncated: 0.75 moves 22 pixels, then 0.675 moves
			// 20. The fling stops once the step truncates to 0 or clamping hits an end.
			int dy = (int) (flingVelocity * 30);
			scrollOffset += dy;
			MainControllerHolder.mainController.updateTouchTarget(PagedView.this);
			if (dy != 0 && clampScroll()) {
				refreshLayout();
				flingVelocity *= 0.9;
			} else {
				refreshLayout();
				synchronized (PagedView.this) {
					if (flingTimer != null) {
						flingTimer.cancelTask();
						flingTimer = null;
					}
				}
			}
		}
	}
}

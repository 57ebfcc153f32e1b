/*
 * Shows its pages in one of two modes. By default the pages form a grid of rows by columns read
 * row by row, and one page is shown at a time. A drag moves the current page while its grid
 * neighbour in the drag direction slides in beside it, and that neighbour becomes current on
 * release if dragged past half a page. In paged mode all pages are stacked vertically with dashed
 * lines in the gaps and scrolled by dragging, with scrollOffset kept between 0 and totalLength
 * minus the height. setPosition recomputes totalLength in paged mode, and layoutPages places every
 * page from scrollOffset.
 */
package com.weltevia.layout;

import com.weltevia.app.platform.Colors;
import com.weltevia.app.platform.Platform;
import com.weltevia.app.platform.PlatformType;
import com.weltevia.app.platform.ScreenMetrics;
import com.weltevia.game.screen.MainControllerHolder;
import com.weltevia.gui.graphics.FillMode;
import com.weltevia.gui.graphics.LineStyle;
import com.weltevia.gui.graphics.Painter;
import com.weltevia.gui.graphics.StyleSettings;
import com.weltevia.gui.graphics.TouchGesture;
import com.weltevia.ui.widget.Widget;

import java.util.ArrayList;

public class SwipePager extends Widget {

	private int rows; 
	private int columns;
	private int gap;

	/**
	 * Index of current in pages; its row is selectedIndex / columns and its column selectedIndex %
	 * columns.
	 */
	private int selectedIndex;
	/**
	 * Grid index of pending, or -1 when there is no neighbour.
	 */
	private int pendingIndex;
	
	/**
	 * True when the drag heads towards higher indices (left or up).
	 */
	private boolean forward;
	private boolean horizontal;

	private Widget current; //Always a widget in the grid
	private Widget pending; //May be current plus or minus grid width or height

	private ArrayList<Widget> pages;
	/**
	 * True while a swipe has a neighbour in view; both pages are then painted and setPosition
	 * leaves current where the drag put it.
	 */
	private boolean hasTarget;
	private PageListener listener; 
	private boolean paged;
	/**
	 * Pixels of stacked content scrolled past the top in paged mode.
	 */
	private int scrollOffset;
	/**
	 * Content heights of all pages plus one gap between each pair of neighbours, computed in
	 * setPosition.
	 */
	private int totalLength;
	private int lineInset;
	private StyleSettings dividerPaint;
	
	public SwipePager(Widget parent) {
		super(parent);
		initStyle();
	}

	private void initStyle() {
		ScreenMetrics metrics = Platform.adapter.getScreenInfo();
		// The gap depends on paged, so setPaged calls this again after switching mode.
		gap = paged ? metrics.unitsToPixelsX(12) : metrics.unitsToPixelsX(40);

		dividerPaint = Platform.adapter.createStyle();
		dividerPaint.setFillMode(FillMode.STROKE);
		dividerPaint.setLineWidth(metrics.unitsToPixelsX(6));
		dividerPaint.setLineStyle(LineStyle.DASHED);
		dividerPaint.setBackColor(Colors.black);
		lineInset = metrics.unitsToPixelsX(10);
	}
	
	public void setRows(int rows) {
		this.rows = rows;
	}

	public int getColumns() {
		return columns;
	}

	public void setColumns(int columns) {
		this.columns = columns;
	}

	public int getGap() {
		return gap;
	}
	
	/**
	 * In grid mode the list must be non-empty, because the first page becomes current.
	 */
	public void setPages(ArrayList<Widget> pages) {
		this.pages = pages;
		if (paged) {
			this.scrollOffset=0;
			layoutPages();
		}
		else {
			this.selectedIndex=0;
			this.current = pages.get(selectedIndex);
		}		
	}

	public void setCurrent(Widget current) {
		this.current = current;
		// beginSwipe derives the grid row and column from this index.
		this.selectedIndex = pages.indexOf(current);
		this.current.setPosition(left,top);
	}

	public void setPaged(boolean paged) {
		this.paged = paged;
		// Paged mode always scrolls vertically and towards higher indices; turning it off changes
		// nothing else here.
		if (paged) {
			initStyle();
			this.horizontal = false;
			this.forward = true;
			this.scrollOffset=0;
			layoutPages();
		}
	}
	
	public void setListener(PageListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void paint(Painter gc) {
		super.paint(gc);
		gc.pushClip(left, top, width, height);
		if (paged) {
			for(int i=0;i<pages.size();++i) {
				if (i!=0) {
					// Each line sits midway in the gap above every page after the first.
					int y = pages.get(i).getTop()-(gap/2);
					gc.drawLine(this.left+lineInset, y, this.left+width-lineInset, y, dividerPaint);
				}
				pages.get(i).paint(gc);
			}
		}
		else {
			// During a swipe both pages may be partly visible; the clip keeps them inside the
			// pager.
			if (hasTarget) {
				current.paint(gc);
				pending.paint(gc);
			}
			else if (current!=null) {
				current.paint(gc);
			}
		}
		gc.popClip();
	}

	@Override
	public void onTouch(TouchGesture touch) {
		int old = scrollOffset;
		if (paged) {
			// Scrolling needs content taller than the pager, and dragging up (a negative delta)
			// raises scrollOffset. For example, totalLength 1500 and height 600 allow offsets from
			// 0 to 900.
			if (touch.isMove() && totalLength > height) {
				scrollOffset -= touch.getMoveDeltaY();
				if (scrollOffset < 0) {
					scrollOffset = 0;
				}
				else if (scrollOffset > (totalLength-height)) {
					scrollOffset = totalLength-height;
				}
				if (old!=scrollOffset) {
					layoutPages();
					MainControllerHolder.mainController.cancelTouchTarget(this.getParent());
				}
			}
			else if (touch.isClick() && hitTest(touch)) {
				// y becomes a content coordinate, and the loop walks the pages subtracting each
				// height plus the gap; for example, y 250 with a first page 200 high and gap 30
				// becomes 20 on the second page.
				int y = (touch.getY()-top)+scrollOffset;
				for(int i=0;i<pages.size();++i) {
					int height = pages.get(i).getContentHeight();
					if (y < height) {
						pages.get(i).onTouch(touch);
						touch.setConsumed(true);
						break;
					}
					else {
						y-=(height+gap);
					}
				}
			}
		}
		else {
			if (touch.isMove()) {
				// Offsets are measured from where the gesture started, not from the last move.
				int dx = touch.getX()-touch.getStartX();
				int dy = touch.getY()-touch.getStartY();
				if (hasTarget) {
					if (horizontal) {
						// A change of direction restarts the swipe so that the neighbour on the
						// other side is chosen.
						if (forward != dx<0) {
							 beginSwipe(dx);
						}
						else {
							applySwipeOffset(dx);
						}
					}
					else if (forward != dy<0) {
						 beginSwipe(dy);
					}
					else {
						applySwipeOffset(dy);
					}
				}
				else {
					// A swipe starts after 10 pixels of movement on either axis, along the axis
					// that moved more.
					if (Math.abs(dx) >= 10 || Math.abs(dy) >= 10) {
						horizontal = Math.abs(dx) > Math.abs(dy);
						beginSwipe(horizontal ? dx : dy);
					}
				}
			}
			else if (touch.isRelease() && hasTarget && !paged){
				hasTarget = false;
				int dx = touch.getX()-touch.getStartX();
				int dy = touch.getY()-touch.getStartY();
				// Commits only past half a page plus the gap, e.g. width 400 and gap 40 need more
				// than 220 pixels; otherwise current snaps back.
				if (horizontal && Math.abs(dx) > (width+gap)/2 ||
					!horizontal && Math.abs(dy) > (height+gap)/2) {
					selectedIndex = pendingIndex;
					current = pending;
					if (listener!=null) {
						listener.onPageSelected(current);
					}
				}
				pending = null;
				current.setPosition(left, top);
			}
			else {
				// Presses, releases without a swipe and other events reach current only when it is
				// hit.
				if (current.hitTest(touch)) {
					//pass event to child widget
					current.onTouch(touch);
				}
			}
		}
	}

	private void beginSwipe(int offset) {
		// Example with 3 columns: index 4 is column 1 and row 1, so a forward horizontal swipe
		// targets 5 and a forward vertical one targets 7 if there is a third row.
		pendingIndex = -1;
		forward = offset<0;
		int column = selectedIndex%columns;
		int row = selectedIndex/columns;
		if (horizontal) {
			if (forward && column < columns-1) {
				pendingIndex = selectedIndex+1;
			}
			else if (!forward && column > 0) {
				pendingIndex = selectedIndex-1;
			}
		}
		else { //vertical
			if (forward && row < rows-1) {
				pendingIndex = selectedIndex+columns;
			}
			else if (!forward && row > 0) {
				pendingIndex = selectedIndex-columns;
			}
		}
		
		// Neighbours past the end of an incomplete last row are treated as missing.
		pending = (pendingIndex!=-1 && pendingIndex < pages.size()) ? pages.get(pendingIndex) : null;
		applySwipeOffset(offset);
		// Set after applySwipeOffset, so when there is no neighbour current snaps back and the
		// drag has no visible effect.
		hasTarget = pending!=null;
	}
	
	private void applySwipeOffset(int offset) {
		if (pending==null) {
			current.setPosition(left, top);
		}
		else {
			if (horizontal) {
				current.setPosition(left+offset, top);
				if (forward) {
					// Example: width 400, gap 40 and offset -100 put current at left-100 and the
					// next page at left+340, one page and one gap further on.
					pending.setPosition(left+width+offset+gap, top);
				}
				else {
					pending.setPosition(left-width+offset-gap, top);
				}
			}
			else {
				current.setPosition(left, top+offset);
				if (forward) {
					pending.setPosition(left, top+height+offset+gap);
				}
				else {
					pending.setPosition(left, top-height+offset-gap);
				}
			}			
		}
	}
	
	public void resetScroll() {
		// Takes effect on the next layoutPages call.
		scrollOffset=0;
	}
	
	@Override
	public void setSize(int width, int height) {
		// On the Swing platform the sizes derived from screen units are refreshed on each resize.
		if (Platform.adapter.getPlatform()==PlatformType.SWING) {
			initStyle();
		}
		// A height change restarts scrolling at the top.
		if (height!=this.height) {
			scrollOffset=0;
		}
		super.setSize(width, height);
		if (pages!=null) {

			// Every page takes the pager's full size.
			for(int i=0;i<pages.size();++i) {
				pages.get(i).setSize(width,height);
			}
		}
	}

	@Override
	public void setPosition(int left, int top) {
		super.setPosition(left, top);
		// current is not moved during a swipe, so the dragged offset stays.
		if (!hasTarget && current!=null) {
			current.setPosition(left, top);
		}
		if (paged) {
			layoutPages();
			totalLength = 0;
			for(int i=0;i<pages.size();++i) {
				if (i>0) {
					totalLength+=gap;
				}
				totalLength+=pages.get(i).getContentHeight();
			}
		}
	}

	private void layoutPages() {
		if (pages!=null) {
			// Content that fits needs no scroll.
			if (totalLength <= height) {
				scrollOffset = 0;
			}
			// Pages stack from the top shifted up by scrollOffset, each advancing by its content
			// height plus the gap.
			int offset = -scrollOffset;
			for(int i=0;i<pages.size();++i) {
				pages.get(i).setPosition(this.left, this.top+offset);
				offset+=pages.get(i).getContentHeight()+gap;
			}			
		}
	}

}

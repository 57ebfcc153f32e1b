/*
 * Keeps position, the length of the first widget along the split axis (its width when horizontal),
 * between minFirst and the room left after minSecond and the divider. setSize derives those
 * minimums from the percentages, resets position from the stored preference and sizes the
 * children, and setPosition(left, top) then places them; both calls are needed for a consistent
 * layout. Changes made through dragTo, shiftPosition and touch drags are clamped the same way and
 * saved under prefKey. When one child is disabled, the other fills the whole panel and the divider
 * is neither sized, placed nor painted.
 */
package com.weltevia.layout;

import com.weltevia.app.platform.Platform;
import com.weltevia.app.platform.ScreenMetrics;
import com.weltevia.config.Config;
import com.weltevia.game.screen.MainControllerHolder;
import com.weltevia.game.state.AppSettings;
import com.weltevia.game.state.SettingsStore;
import com.weltevia.gui.graphics.Painter;
import com.weltevia.gui.graphics.TouchGesture;
import com.weltevia.core.ui.widget.Divider;
import com.weltevia.ui.widget.Widget;

/**
 * A split panel divides it's inner bounds into two areas and places a divider between
 * them creating a horizontal or vertical splitter.<br>
 * <br>
 * It supports a simple mouse sensitive method of resizing the panels by dragging the 
 * divider.<br>
 * <br>
 * The position of the divider is stored in the settings store. 
 *
 */
public class SplitPanel extends Widget {
	
	private boolean horizontal;
	private Divider divider;
	private Widget first;
	private Widget second;
	/**
	 * Pixel length of the first widget, measured from the panel's left or top edge to the divider.
	 */
	private int position;
	/**
	 * Minimum lengths in pixels, recomputed from minPercent and maxPercent by updateBounds.
	 */
	private int minFirst;
	private int minSecond;
	private String keyName;
	private int dividerSize;
	private SettingsStore prefs;
	/**
	 * Set by a press in the divider zone; while it is set, each event counts as part of the drag
	 * until one that is neither a press nor a move clears it.
	 */
	private boolean pendingDrag;
	private int minPercent=10;
	/**
	 * maxPercent sets minSecond, the minimum length of the second widget.
	 */
	private int maxPercent=10;
	/**
	 * Touch tolerance in pixels after and before the divider.
	 */
	private int afterSlop;
	private int beforeSlop;
	private boolean locked;
	private boolean dividerHidden;
	/**
	 * When set, first is painted after second.
	 */
	private boolean swapOrder;

	public SplitPanel(Widget parent, boolean horizontal) {
		super(parent);
		this.horizontal = horizontal;
		divider = new Divider(this);
		prefs = AppSettings.getInstance().getStore();
		ScreenMetrics metrics = Platform.adapter.getScreenInfo();
		beforeSlop = horizontal ? metrics.unitsToPixelsY(10) : metrics.unitsToPixelsX(10);
		afterSlop = horizontal ? metrics.unitsToPixelsY(10) : metrics.unitsToPixelsX(10);
		dividerSize = horizontal ? 
			metrics.unitsToPixelsX(metrics.getSmallTextSize()) : 
			metrics.unitsToPixelsY(metrics.getSmallTextSize());
		// Width and height are still zero here; updateBounds recomputes position once setSize runs
		// with both children enabled.
		position = defaultPosition();
	}

	public void setKeyName(String keyName) {
		this.keyName = keyName;
	}
	
	public void setFirst(Widget first) {
		this.first = first;
	}

	public void setSecond(Widget second) {
		this.second = second;
	}

	public int getPosition() {
		return position;
	}
	
	public void setBeforeSlop(int beforeSlop) {
		// The argument is in screen units, converted with the X scale.
		this.beforeSlop = Platform.adapter.getScreenInfo().unitsToPixelsX(beforeSlop);
	}
	
	public void setAfterSlop(int afterSlop) {
		this.afterSlop = Platform.adapter.getScreenInfo().unitsToPixelsX(afterSlop);
	}

	public final void setLocked(boolean locked) {
		this.locked = locked;
	}
	
	public final void setSwapOrder(boolean swapOrder) {
		this.swapOrder = swapOrder;
	}
	
	public void setMinPercent(int minPercent) {
		this.minPercent = minPercent;
		updateBounds();
	}

	public void setMaxPercent(int maxPercent) {
		this.maxPercent = maxPercent;
		updateBounds();
	}

	/**
	 * Requires first and second to be set. Example: width 800 with both percentages at 10 gives
	 * minFirst 80 and minSecond 80. When both children are enabled, position is reset to the
	 * clamped stored preference.
	 */
	public void updateBounds() {
		if (horizontal) {
			minFirst = width * minPercent / 100;
			minSecond = width * maxPercent / 100;
		}
		else {
			minFirst = height * minPercent / 100;
			minSecond = height * maxPercent / 100;
		}
		if (first.isEnabled() && second.isEnabled()) {
			position = defaultPosition();
		}
	}
	
	public int getDividerSize() {
		return dividerSize;
	}
	
	public int loadPosition() {
		// 60 pixels when nothing has been stored under this key.
		return prefs.getInt(prefKey(), 60);
	}

	public int defaultPosition() {
		// Example: stored 60, minFirst 80, width 800, minSecond 80 and dividerSize 20 give max(60,
		// 80) = 80, then min(80, 700) = 80. The upper bound is applied last, so it wins when the
		// panel is too small for both minimums.
		int minPosition = Math.max(loadPosition(),minFirst);
		return horizontal ? Math.min(minPosition, (width-minSecond-dividerSize)) : 
							Math.min(minPosition, (height-minSecond-dividerSize));
	}
	
	public void setPosition(int position) {
		// dragTo does nothing while the panel has no size, but the requested value is still stored
		// and used by defaultPosition on the next setSize; it also replaces the clamped value that
		// shiftPosition saved.
		this.dragTo(position);
		prefs.putInt(this.prefKey(), position);
	}
	
	public void initPosition(int position) {
		// Seeds the preference only when no value exists; -999999 marks a missing entry.
		if (prefs.getInt(this.prefKey(),-999999)==-999999) {
			prefs.putInt(this.prefKey(), position);
		}
	}

	public void dragTo(int position) {
		// Skipped until the panel has a nonzero size, since the clamping bounds depend on it.
		if (width != 0 && height != 0) {
			shiftPosition(position-this.position);
		}
	}

	public void shiftPosition(int delta) {
		//but always keep the minimum sizes for the two panels.
		position += delta;
		// Example: width 800, dividerSize 20 and minSecond 80 cap position at 700, then minFirst
		// raises it; the lower bound is applied last and wins when both cannot hold.
		if (horizontal) {
			if (width-(position+dividerSize) < minSecond) {
				position=width-(minSecond+dividerSize);
			}
			position = Math.max(minFirst, position);
			prefs.putInt(this.prefKey(), position);
		}
		else { //vertical
			if (height-(position+dividerSize) < minSecond) {
				position=height-(minSecond+dividerSize);
			}
			position = Math.max(minFirst, position);
			prefs.putInt(this.prefKey(), position);
		}
		// Resizes, then repositions the children and the divider at the new split.
		applyBounds();
		layoutChildren();
	}
	
	@Override
	public void setSize(int width, int height) {
		super.setSize(width,height);
	
		// In debug builds the divider size is taken from the current screen metrics on each
		// resize.
		if (Config.debugEnabled && !dividerHidden) {
			ScreenMetrics metrics = Platform.adapter.getScreenInfo();
			dividerSize = horizontal ? 
						metrics.unitsToPixelsX(metrics.getSmallTextSize()) : 
						metrics.unitsToPixelsY(metrics.getSmallTextSize());		
		}
		// Bounds come first because they may reset position, which applyBounds then uses; the
		// children are placed only when setPosition(left, top) follows.
		updateBounds();
		applyBounds();
	}
	
	@Override
	public void setPosition(int left, int top) {
		super.setPosition(left, top);
		layoutChildren();
	}
	
	/**
	 * Sets sizes only, and layoutChildren places the widgets. The second widget gets what remains
	 * after position and the divider, for example 800 - 300 - 20 = 480.
	 */
	private void applyBounds() {
		if (width != 0 && height != 0) {
			if (first.isEnabled() && second.isEnabled()) {
				if (horizontal) {
					first.setSize(position, height);
					second.setSize(width-position-dividerSize,height);
					divider.setSize(dividerSize, height);
				}
				else { //vertical
					first.setSize(width, position);
					second.setSize(width, height-position-dividerSize);
					divider.setSize(width, dividerSize);
				}
			}
			else if (first.isEnabled()) {
				first.setSize(width, height);
			}
			else if (second.isEnabled()) {
				second.setSize(width, height);
			}
		}
	}

	private void layoutChildren() {
		if (first.isEnabled() && second.isEnabled()) {
			if (horizontal) {
				first.setPosition(left, top);
				second.setPosition(left+position+dividerSize,top);
				divider.setPosition(left+position, top);
			}
			else {
				first.setPosition(left, top);
				second.setPosition(left, top+position+dividerSize);
				divider.setPosition(left, top+position);
			}
		}
		else if (first.isEnabled()) {
			first.setPosition(left, top);
		}
		else if (second.isEnabled()) {
			second.setPosition(left, top);
		}
	}


	@Override
	public void paint(Painter gc) {
		// The divider is drawn first and both widgets after it.
		if (first.isEnabled() && second.isEnabled()) {
			if (!dividerHidden) {
				divider.paint(gc);
			}
			//draw swapped if swapOrder is true 
			if (swapOrder) {
				second.paint(gc);
				first.paint(gc);
			}
			else {
				first.paint(gc);
				second.paint(gc);
			}
		}
		else if (first.isEnabled()) {
			first.paint(gc);
		}
		else if (second.isEnabled()) {
			second.paint(gc);
		}
	}

	private String prefKey() {
		// Example: a horizontal panel with keyName "main" uses "layout.dividerXDisp.main"; panels
		// of the same orientation without a keyName share one key.
		String key = horizontal ? "layout.dividerXDisp" : "layout.dividerYDisp";
		return keyName!=null ? key+"."+keyName : key;
	}
	
	@Override
	public void onTouch(TouchGesture event) {
		//when locked, events go straight to the panels
		if (locked) {
			pendingDrag=false;
			if (first.isEnabled()) {
				first.onTouch(event);
			}
			if (second.isEnabled() && !event.isConsumed()) {
				second.onTouch(event);
			}
		}
		else {
			/*
			 * With both panels shown, events on or near the divider, or during a drag,
			 * are handled as a divider drag.
			 */
			if (((divider.hitTest(event) || pendingDrag) || 
				(!horizontal && event.getY()-top < position+dividerSize+afterSlop && event.getY()-top > position-beforeSlop) ||
				(horizontal && event.getX()-left < position+dividerSize+afterSlop && event.getX()-left > position-beforeSlop)) &&
				first.isEnabled() && second.isEnabled()) {
				// The zone along the split axis is open at both ends, so position 300, dividerSize
				// 20 and both slops 15 cover offsets 286 to 334 from the panel's edge; the zone
				// applies only with both widgets enabled.
				event.setEnded(false);
				if (event.isPress()) {
					// A press only arms the drag, and the children do not see it.
					pendingDrag=true;
				}
				else if (pendingDrag && event.isMove()) {
					if (horizontal) {
						// Same clamping as shiftPosition, applied to the gesture's move delta.
						position+=event.getMoveDeltaX();
						if (width-(position+dividerSize) < minSecond) {
							position=width-(minSecond+dividerSize);
						}
						position = Math.max(minFirst, position);
						prefs.putInt(this.prefKey(), position);
					}
					else {
						position+=event.getMoveDeltaY();
						if (height-(position+dividerSize) < minSecond) {
							position=height-(minSecond+dividerSize);
						}
						position = Math.max(minFirst, position);
						prefs.putInt(this.prefKey(), position);
					}
					applyBounds();
					layoutChildren();
					MainControllerHolder.mainController.cancelTouchTarget(this.getParent());
				}
				else {
					// Any other event in the zone, such as a release, goes to the children and
					// ends the drag.
					if (first.isEnabled()) {
						first.onTouch(event);
					}
					if (second.isEnabled() && !event.isConsumed()) {
						second.onTouch(event);
					}
					pendingDrag=false;
				}
			}
			else {
				if (first.isEnabled()) {
					first.onTouch(event);
				}
				if (second.isEnabled() && !event.isConsumed()) {
					second.onTouch(event);
				}
				pendingDrag=false;
			}
		}
	}
}

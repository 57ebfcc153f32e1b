package com.weltevia.ui.widget;

import com.weltevia.app.platform.Colors;
import com.weltevia.app.platform.Platform;
import com.weltevia.gui.graphics.FillMode;
import com.weltevia.gui.graphics.Painter;
import com.weltevia.gui.graphics.StyleSettings;

/**
 * A widget whose content may be longer than itself along one axis. Subclasses tell the content
 * length and the scroll position; a bar along the right (or bottom) edge shows which part is in
 * view. Without content it is a blank area that shows only its background.
 */
public class ScrollBase extends Widget {
	private boolean vertical;
	private StyleSettings barPaint;

	public ScrollBase(Widget parent) {
		this(parent, true);
	}

	public ScrollBase(Widget parent, boolean vertical) {
		super(parent);
		this.vertical = vertical;
		barPaint = Platform.adapter.createStyle();
		barPaint.setFillMode(FillMode.FILL);
		barPaint.setBackColor(Colors.gray);
	}

	/**
	 * Sets the axis the content scrolls along.
	 */
	public void updateAxis(boolean vertical) {
		this.vertical = vertical;
	}

	/**
	 * The length of the content along the scrolling axis; by default the widget's own.
	 */
	public int getContentLength() {
		return vertical ? height : width;
	}

	public int getScrollPosition() {
		return 0;
	}

	/**
	 * The part at the start that does not scroll, such as a pinned first item.
	 */
	public int getTopInset() {
		return 0;
	}

	public void paintBackground(Painter painter) {
		super.paint(painter);
	}

	/**
	 * Paints the bar only when the content is longer than the widget.
	 */
	public void paintScrollbar(Painter painter) {
		int inset = getTopInset();
		int size = (vertical ? height : width) - inset;
		int content = getContentLength() - inset;
		if (content > size && size > 0) {
			int thickness = Platform.adapter.getScreenInfo().unitsToPixelsX(4);
			int length = Math.max(thickness, size * size / content);
			int start = inset + (int) ((long) (size - length) * getScrollPosition() / (content - size));
			if (vertical) {
				painter.drawRect(left + width - thickness, top + start, thickness, length, barPaint);
			} else {
				painter.drawRect(left + start, top + height - thickness, length, thickness, barPaint);
			}
		}
	}

	@Override
	public void paint(Painter painter) {
		paintBackground(painter);
		paintScrollbar(painter);
	}
}

/*
 * Scrolls one content widget vertically inside a clipped viewport. The content is moved up by
 * scrollOffset, which is kept between 0 and the content height minus the view height. setContent
 * must be called before setPosition, setSize or scrollBy, because they all use the content.
 * maxOffset is read again from the content on every move and resize, and it is what the scrollbar
 * base sees as the content length.
 */
package com.weltevia.ui.widget;

import com.weltevia.game.screen.MainControllerHolder;
import com.weltevia.gui.graphics.Painter;
import com.weltevia.gui.graphics.TouchGesture;

public class ScrollView extends ScrollBase {
    private Widget content;

    protected int scrollOffset;
    protected int maxOffset;

    public ScrollView(Widget nextTo) {
        super(nextTo, true);
    }

    public final void setContent(Widget content) {
        this.content = content;
    }

    public void scrollBy(int deltaY) {
        // The offset goes down by deltaY and is clamped before the content moves.
        scrollOffset -= deltaY;
        clampOffset();
        content.setPosition(left, top - scrollOffset);
    }

    protected void clampOffset() {
        // The range is 0 to maxOffset - height; content 900 tall in a 300 px view allows 0 to 600.
        // When the content is shorter than the view the upper bound is negative, and the zero
        // check that runs next wins.
        if (scrollOffset > maxOffset - height) {
            scrollOffset = maxOffset - height;
        }
        if (scrollOffset < 0) scrollOffset = 0;
    }

    @Override
    public void setPosition(int x, int y) {
        super.setPosition(x, y);
        content.setPosition(x, y - scrollOffset);
        // The content height is read after the content is repositioned so the scroll range follows
        // it.
        maxOffset = content.getContentHeight();
    }

    @Override
    public void setSize(int w, int h) {
        super.setSize(w, h);
        content.setSize(w, h);
        maxOffset = content.getContentHeight();
    }

    @Override
    public void paint(Painter g) {
        super.paintBackground(g);
        // The clip hides content outside the viewport; the scrollbar is painted after popClip so
        // it is not clipped.
        g.pushClip(left, top, width, height);
        content.paint(g);
        g.popClip();
        super.paintScrollbar(g);
    }

    @Override
    public void onTouch(TouchGesture touch) {
        super.onTouch(touch);
        // Move gestures inside the view scroll it; other gestures inside it go to the content.
        // Gestures outside reach only the base class.
        if (contains(touch.getX(), touch.getY())) {
            if (touch.isMove()) {
                scrollBy(touch.getMoveDeltaY());
                MainControllerHolder.mainController.requestRedraw();
            }
            else
                content.onTouch(touch);
        }
    }

    @Override
    public int getContentLength() {
        return maxOffset;
    }

    @Override
    public int getScrollPosition() {
        return scrollOffset;
    }
}

/*
 * Records the track of one pointer: a start point fixed at construction, a previous point and a
 * current point. move and release each copy the current point into the previous slot before
 * storing the new one, and switch the action to MOVE or RELEASE. move also counts its calls.
 */
package com.weltevia.gui.graphics;

import com.weltevia.app.platform.Platform;

public class TouchEvent {

    private TouchAction action = TouchAction.PRESS;

    private int x;
    private int y;

    /**
     * Until the first move or release, prevX and prevY are 0, not the start point.
     */
    private int prevX;
    private int prevY;

    private int startX;
    private int startY;

    private int tolerance;

    private int moveCount;

    public TouchEvent(int x, int y) {
        this.x = x;
        this.y = y;
        startX = x;
        startY = y;
        // The tolerance depends on the display scale, so Platform.adapter must be set before any
        // event is built.
        this.tolerance = Platform.adapter.getScreenInfo().unitsToPixelsX(10);
    }

    public TouchAction getAction() {
        return action;
    }

    public final int getX() {
        return x;
    }

    public final int getY() {
        return y;
    }

    public void move(int x, int y) {
        action = TouchAction.MOVE;
        moveCount++;
        prevX = this.x;
        prevY = this.y;
        this.x = x;
        this.y = y;
    }

    public void release(int x, int y) {
        action = TouchAction.RELEASE;
        prevX = this.x;
        prevY = this.y;
        this.x = x;
        this.y = y;
    }

    public final int getPrevX() {
        return prevX;
    }

    public final int getPrevY() {
        return prevY;
    }

    public String toString() {
        String s = "";
        switch (action) {
        case PRESS:
            s = "Press (" + x + "," + y + ")";
            break;
        case MOVE:
            s = "Move (" + startX + "," + startY + ") (" + prevX + "," + prevY + ") to (" + x + ","
                    + y + ")";
            break;
        case RELEASE:
            s = "Release (" + startX + "," + startY + ")  (" + prevX + "," + prevY + ") to (" + x
                    + "," + y + ")";
            break;
        // No method here sets PINCH on a TouchEvent, so only PRESS, MOVE and RELEASE are reached.
        default:
            s = "Non Event";
            break;
        }
        return s;
    }

}

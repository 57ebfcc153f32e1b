/*
 * Tracks a single-touch gesture from press through moves to release. From that track it derives
 * drag distances, per-axis path lengths, a midpoint and tap or click tests, and it can hold a
 * second pointer as a TouchEvent. A second constructor builds a finished pinch gesture that stores
 * only a flag, a span and a point, leaving the start point, previous point and threshold at zero.
 * move clears the ended flag; release and the pinch constructor set it. consumed and time are
 * plain fields for callers to set.
 */
package com.weltevia.gui.graphics;

import com.weltevia.app.platform.Platform;

public class TouchGesture {

    private TouchAction action = TouchAction.PRESS;

    private int x;
    private int y;

    private int prevX;
    private int prevY;

    private int startX;
    private int startY;

    private boolean consumed;

    /**
     * Maximum straight-line drift allowed by isClick: 25 units converted to pixels.
     * Platform.adapter must be set before construction.
     */
    private int longPressThreshold;
    private int totalDx;
    private int totalDy;
    private long time;

    private boolean ended;

    private TouchEvent secondPointer;

    private boolean pinchFlag;

    private int pinchSpan;

    public TouchGesture(int x, int y) {
        this.x = x;
        this.y = y;
        startX = x;
        startY = y;
        longPressThreshold = Platform.adapter.getScreenInfo().unitsToPixelsX(25);
        ended = false;
    }

    public TouchGesture(boolean flag, int span, int x, int y) {
        action = TouchAction.PINCH;
        pinchFlag = flag;
        pinchSpan = span;
        this.x = x;
        this.y = y;
        ended = true;
    }

    public int getPointerCount() {
        // Returns 2 whenever a second pointer is attached, otherwise 1.
        return secondPointer != null ? 2 : 1;
    }

    public final TouchEvent getSecondPointer() {
        return secondPointer;
    }

    public final void setSecondPointer(TouchEvent secondPointer) {
        this.secondPointer = secondPointer;
    }

    public void move(int x, int y) {
        action = TouchAction.MOVE;
        prevX = this.x;
        prevY = this.y;
        this.x = x;
        this.y = y;
        // Adds the absolute size of each step, so moving from 0 to 10 and back to 0 totals 20
        // while getDragDistanceX stays 0.
        totalDx += Math.abs(prevX - this.x);
        totalDy += Math.abs(prevY - this.y);
        ended = false;
    }

    public void release(int x, int y) {
        // Moves the current point but, unlike move, adds nothing to totalDx and totalDy.
        action = TouchAction.RELEASE;
        prevX = this.x;
        prevY = this.y;
        this.x = x;
        this.y = y;
        ended = true;
    }

    public final boolean isPinchFlag() {
        return pinchFlag;
    }

    public final int getPinchSpan() {
        return pinchSpan;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public int getStartX() {
        return startX;
    }

    public int getStartY() {
        return startY;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getPrevX() {
        return prevX;
    }

    public int getPrevY() {
        return prevY;
    }

    /**
     * Net distance from the start, ignoring the path taken in between.
     */
    public int getDragDistanceX() {
        return Math.abs(startX - x);
    }

    public int getDragDistanceY() {
        return Math.abs(startY - y);
    }

    /**
     * Midpoint of the start and current points, using integer division, so start 0 and x 5 gives
     * 2.
     */
    public int getCenterX() {
        return (x + startX) / 2;
    }

    public int getCenterY() {
        return (y + startY) / 2;
    }

    /**
     * Straight-line distance from the start; start (0, 0) and current (30, 40) give 50.
     */
    public double getDistance() {
        return Math.sqrt((double) ((x - startX) * (x - startX)) + (y - startY) * (y - startY));
    }

    /**
     * Tests the accumulated path lengths, so a wandering drag that returns to its start is not a
     * tap.
     */
    public boolean isTap(int maxMoveX, int maxMoveY) {
        return isRelease() && totalDx <= maxMoveX && totalDy < maxMoveY;
    }

    /**
     * Tests only the straight distance from the start, so a long drag that ends near its start
     * still counts as a click.
     */
    public boolean isClick() {
        return isRelease() && getDistance() < longPressThreshold;
    }

    /**
     * Signed size of the last step recorded by move or release.
     */
    public int getMoveDeltaX() {
        return x - prevX;
    }

    public int getMoveDeltaY() {
        return y - prevY;
    }

    public TouchAction getAction() {
        return action;
    }

    public boolean isConsumed() {
        return consumed;
    }

    public void setConsumed(boolean consumed) {
        this.consumed = consumed;
    }

    public boolean isPress() {
        return action == TouchAction.PRESS;
    }

    public boolean isMove() {
        return action == TouchAction.MOVE;
    }

    public boolean isRelease() {
        return action == TouchAction.RELEASE;
    }

    public boolean isEnded() {
        return ended;
    }

    public void setEnded(boolean ended) {
        this.ended = ended;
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
        case PINCH:
            s = "Pinch (" + pinchFlag + "," + pinchSpan + ")";
            break;
        default:
            s = "Non Event";
            break;
        }
        return s;
    }

}

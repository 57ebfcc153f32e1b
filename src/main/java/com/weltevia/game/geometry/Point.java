package com.weltevia.game.geometry;

/**
 * A point in screen pixels.
 */
public class Point {

    private int x;
    private int y;

    public Point(int x, int y) {
        this.x = x;
        this.y = y;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public void setX(int x) {
        this.x = x;
    }

    public void setY(int y) {
        this.y = y;
    }

    public double distanceTo(Point other) {
        return Math.hypot(other.x - x, other.y - y);
    }

    /**
     * The point the given fraction of the way to the target: 0 gives this point, 1 the target.
     */
    public Point interpolate(Point target, double fraction) {
        return new Point((int) Math.round(x + (target.x - x) * fraction), (int) Math.round(y + (target.y - y) * fraction));
    }

    @Override
    public String toString() {
        return "(" + x + "," + y + ")";
    }
}

package com.weltevia.game.ui.drawing;

import com.weltevia.app.platform.Platform;
import com.weltevia.gui.graphics.Painter;
import com.weltevia.gui.graphics.StyleSettings;

/**
 * Draws a tick as one filled shape.
 */
public class CheckMark {

	/**
	 * (x, y) is the tick's bottom point. Its short arm rises to the left by 0.4 of size and its
	 * long arm to the right by 0.9 of size; both are thickness thick. Mirrored puts the long arm
	 * on the left.
	 */
	public static void draw(Painter painter, int x, int y, int size, int thickness, boolean mirrored, StyleSettings paint) {
		int dir = mirrored ? -1 : 1;
		int shortArm = (int) (size * 0.4);
		int longArmX = (int) (size * 0.6);
		int longArmY = (int) (size * 0.9);
		int[] xs = { x, x + dir * longArmX, x + dir * longArmX, x, x - dir * shortArm, x - dir * shortArm };
		int[] ys = { y, y - longArmY, y - longArmY - thickness, y - thickness, y - shortArm - thickness, y - shortArm };
		painter.drawPaintable(Platform.adapter.createPolygon(xs, ys), paint);
	}
}

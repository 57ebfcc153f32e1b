/*
 * Keeps a checked flag that paint uses to pick between two square images sized to the shorter
 * side, and that onTouch flips on a click landing inside the box.
 */
package com.weltevia.core.ui.widget;

import com.weltevia.app.platform.Platform;
import com.weltevia.gui.graphics.Image;
import com.weltevia.gui.graphics.Painter;
import com.weltevia.gui.graphics.TouchGesture;
import com.weltevia.ui.widget.Widget;

/**
 * A tick box, centred in its area, that a tap turns on or off.
 */
public class CheckBox extends Widget {
	private boolean checked;
	private Image onImage, offImage;

	public CheckBox(Widget parent) {
		super(parent);
	}

	public boolean isChecked() {
		return checked;
	}

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		int side = Math.min(width, height);
		// Images reload only when the side changes, judged by the on image's height; a zero side
		// keeps the old images, and before the first positive size both stay null, so paint draws
		// no tick.
		if (side > 0 && (onImage == null || onImage.getHeight() != side)) {
			onImage = Platform.adapter.loadImage("base/tick_on.png", side, side);
			offImage = Platform.adapter.loadImage("base/tick_off.png", side, side);
		}
	}

	@Override
	public void paint(Painter painter) {
		super.paint(painter);
		Image image = checked ? onImage : offImage;
		if (image != null) {
			painter.drawBitmap(image, left + (width - image.getWidth()) / 2, top + (height - image.getHeight()) / 2, null);
		}
	}

	@Override
	public void onTouch(TouchGesture gesture) {
		if (gesture.isClick() && hitTest(gesture)) {
			checked = !checked;
			gesture.setConsumed(true);
		}
	}
}

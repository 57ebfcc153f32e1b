package com.weltevia.ui.widget;

import com.weltevia.gui.graphics.Image;
import com.weltevia.gui.graphics.Color;
import com.weltevia.gui.graphics.FillMode;
import com.weltevia.gui.graphics.Painter;
import com.weltevia.gui.graphics.StyleSettings;
import com.weltevia.gui.graphics.TouchGesture;
import com.weltevia.gui.graphics.TouchListener;
import com.weltevia.app.platform.Colors;
import com.weltevia.app.platform.Platform;
import com.weltevia.app.platform.ScreenMetrics;
import com.weltevia.game.screen.Screen;

public abstract class Widget implements TouchListener {
	private Widget parent;
	public int left, top, width, height;
	private boolean enabled = true;	// disabled components are not active

	private int fixedHeight, fixedWidth;	// these properties can be set to explicitly suggest a widget's size to the layout engine
	// 1: stretched, 2: repeated horizontally, 3: repeated vertically, 4: fixed size, tiled
	private int backgroundMode = 1;
	private StyleSettings backgroundPaint;
	private String backgroundImagePath;
	public Widget(Widget parent) {
		this.parent = parent;
	}

	public final Widget getParent() {
		return parent;
	}
	
	public void setParent(Widget parent) {
		this.parent = parent;
	}

	/**
	 * Finds the parent screen of this widget
	 * @return the screen or null if none was found
	 */
	public final Screen getScreen() {
		Widget current = parent;
		
		while (current != null) {
			if (current instanceof Screen)
				return (Screen)current;
			
			current = current.getParent();
		}
		
		// no parent screen found
		return null;
	}

	public void setEnabled(boolean value) {
		enabled = value;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	public final void setFixedWidth(int value) {
		this.fixedWidth = value;
	}

	public final void setFixedHeight(int value) {
		this.fixedHeight = value;
	}

	public void setPosition(int x, int y) {
		left = x;
		top = y;
	}

	public void setSize(int width, int height) {
		this.width = width;
		this.height = height;
	}
	
	public void setWidth(int width) {
		this.width = width;
	}

	public void setHeight(int height) {
		this.height = height;
	}
	
	public final int getLeft() {
		return left;
	}

	public final int getTop() {
		return top;
	}

	public final int getWidth() {
		return width;
	}

	public final int getHeight() {
		return height;
	}

	public int getPreferredWidth() {
		return 0;
	}

	public int getPreferredHeight() {
		return 0;
	}

	public final void setBackgroundMode(int mode) {
		backgroundMode = mode;
	}
	
	public final StyleSettings getBackgroundPaint() {
		return backgroundPaint;
	}
	
	public final void setBackgroundColor(Color color) {
		if (color == null)
			backgroundPaint = null;
		else {
			if (backgroundPaint == null) {
				backgroundPaint = Platform.adapter.createStyle();
				backgroundPaint.setFillMode(FillMode.FILL);
			}

			backgroundPaint.setBackColor(color);
		}
	}

	public void setBackgroundImage(String path) {
		if (path == null || backgroundImagePath == null || !path.equals(backgroundImagePath))
			backgroundBitmap = null;

		backgroundImagePath = path;
	}

	/**
	 * Test if this widget is enabled and contains the point (x,y)
	 */
	public final boolean contains(int x, int y) {
		return enabled && x >= left && x < left + width && y >= top && y < top + height;
	}
	
	@Override
	public void onTouch(TouchGesture gesture) {
		
	}

	public boolean hitTest(TouchGesture gesture) {
		return contains(gesture.getX(), gesture.getY())
				|| !gesture.isPress() && contains(gesture.getPrevX(), gesture.getPrevY());
	}
	
	public void onLayout() {
	}

	public void onUpdate() {
	}

	private Image backgroundBitmap;
	public void paint(Painter painter) {
		if (backgroundImagePath != null) {
			// we have a background image, we have to lazily load it with the correct size
			// and repeat it according to background mode
			boolean imageLoadRequired = false;
			int width = this.width;
			int height = this.height;
			if (backgroundBitmap == null)
				// no image loaded so far
				imageLoadRequired = true;
			
			// the image must be reloaded every time the width or height of the background is changed
			switch (backgroundMode) {
			case 1:
				imageLoadRequired = imageLoadRequired || backgroundBitmap.getWidth() != this.width
						|| backgroundBitmap.getHeight() != this.height;
				break;
			case 2:
				// the image gets the widget's height, its width is left open
				imageLoadRequired = imageLoadRequired || backgroundBitmap.getHeight() != this.height;
				width = -1;
				break;
			case 3:
				// the image gets the widget's width, its height is left open
				imageLoadRequired = imageLoadRequired || backgroundBitmap.getWidth() != this.width;
				width = this.width;
				height = -1;
				break;
			case 4:
				// do not use the current size of the containing widget but
				// a fixed size defined by the background image itself
				imageLoadRequired = imageLoadRequired || backgroundBitmap.getWidth() != fixedWidth
						|| backgroundBitmap.getHeight() != fixedHeight;
				width = fixedWidth;
				height = fixedHeight;
				break;
			default:
			}
			
			if (imageLoadRequired) {
				backgroundBitmap = Platform.adapter.loadImage(backgroundImagePath, width, height);

				if (backgroundBitmap == null) {
					System.out.println("Can not access background image");
					backgroundImagePath = null;
					setBackgroundColor(Colors.black);
					paint(painter);
					return;
				}
			}
			
			// we have the background image - now properly show it in accordance with the selected background mode
			if (backgroundMode == 1) {
				// the image is stretched over the whole background of the screen
				painter.drawBitmap(backgroundBitmap, left, top, null);
			} else if (backgroundMode == 2) {
				// the image is repeated horizontally
				painter.pushClip(left, top, this.width, this.height);
				int w = backgroundBitmap.getWidth();
				int numHorizontal = (int)Math.ceil((double)this.width / w); 
				
				for (int i=0; i<numHorizontal; i++)
					painter.drawBitmap(backgroundBitmap, left + i* w, top, null);
				
				painter.popClip();
			} else if (backgroundMode == 3) {
				// the image is repeated vertically
				painter.pushClip(left, top, this.width, this.height);
				int h = backgroundBitmap.getHeight();
				int numVertical = (int)Math.ceil((double)this.height / h);
				
				for (int i=0; i<numVertical; i++)
					painter.drawBitmap(backgroundBitmap, left, top + i* h, null);

				painter.popClip();
			} else if (backgroundMode == 4)
				painter.drawBitmapTiled(backgroundBitmap, left, top, this.width, this.height, null);

			paintOverlay(painter);
		} else if (backgroundPaint != null) {
			painter.drawRect(left, top, width, height, backgroundPaint);
		}
	}

	public void paintOverlay(Painter painter) {
	}
	
	public int getContentHeight() {
		return height;
	}
	
	@Override
	public String toString() {
		return "Class=" + getClass().getSimpleName() + ", x=" + left
				+ ", y=" + top + ", width=" + width + ", height=" + height;
	}
	
	public void applyDefaultSize() {
		// set the default size
		ScreenMetrics metrics = Platform.adapter.getScreenInfo();
		int w = 256;
		
		if (metrics.sizeClass == ScreenMetrics.SizeClass.LARGE_TABLET)
			w = 512;
		else if (metrics.sizeClass == ScreenMetrics.SizeClass.SMALL_TABLET)
			w = 350;
		
		w = metrics.unitsToPixelsX(w);
		setFixedWidth(w);
		setFixedHeight(w);

	}
}

package com.weltevia.ui.widget;

import com.weltevia.gui.graphics.Bitmap2;
import com.weltevia.gui.graphics.Painter;
import com.weltevia.gui.graphics.TouchGesture;
import com.weltevia.app.platform.Platform;
import com.weltevia.core.ui.effect.ImageEffect;
import com.weltevia.core.ui.effect.ImageEffectRenderer;
import com.weltevia.core.ui.effect.ImageTouchListener;

public class ImageWidget extends Widget {
	private Bitmap2 image;
	private Bitmap2 scaledImage;	// effect version of the image, created on first use
	private ImageTouchListener touchHandler;
	private ImageEffect style;
	private ImageEffectRenderer renderer = new ImageEffectRenderer();
	private String imagePath;
	private Object imageSource;
	private int offsetX, offsetY;
	
	public ImageWidget(Widget parent) {
		super(parent);
	}

	public void setImagePath(String path) {
		imagePath = path;
		this.imageSource = null;
		image = null;
	}
	
	private Bitmap2 loadImage(int size) {
		if (imagePath != null)
			return Platform.adapter.loadImage(imagePath, size, size);
		else if (imageSource != null)
			return Platform.adapter.createImageFromSource(imageSource, size, size);
		else
			return null;
	}

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		int size = Math.min(width, height);
		if (image == null || image.getWidth() != size)
			// we always load the image with the appropriate size
			image = loadImage(size);
		
		if (size == width) {				
			offsetX = 0;
			offsetY = (height - size) / 2;
		} else {
			offsetX = (width - size) / 2;
			offsetY = 0;
		}
		
		scaledImage = null;	// this will be created when used
	}
	
	@Override
	public void paint(Painter painter) {
		super.paint(painter);
		
		if (image == null)
			return;
		
		if (style == null || style.getType() == 1 || style.getLevel() == 0)
			// draw without effect
			painter.drawBitmap(image, left + offsetX, top + offsetY, null);
		else {
			int width = image.getWidth();
			int height = image.getHeight();
			
			if (ImageEffectRenderer.isOverlay(style.getType())) {
				painter.drawBitmap(image, left + offsetX, top + offsetY, null);
				
				// draw effect
				renderer.drawOverlay(painter, style, left+ offsetX, top + offsetY, height, width);
			} else if (style.getType() == 5) {
				renderer.drawUnderlay(painter, style, left+ offsetX, top + offsetY, height, width);
				painter.drawBitmap(image, left + offsetX, top + offsetY, null);
				painter.flush();
			}
			else if (style.getType() == 6) {
				if (scaledImage == null)
					scaledImage = renderer.createEffectBitmap(image, style.getLevel());
				
				painter.drawBitmap(scaledImage, left + offsetX, top + offsetY, null);
			}
			else if (style.getType() == 7) {
				if (scaledImage == null)
					scaledImage = renderer.createSourceEffectBitmap(image, imagePath, imageSource, style.getLevel());
				painter.drawBitmapScaled(scaledImage, left + offsetX, top + offsetY, image.getWidth(), image.getHeight(), null);
			}
			else if (style.getType() == 8) {
				renderer.drawWithEffect(painter, image, left + offsetX, top + offsetY, style.getLevel());
			}
		}
	}

	@Override
	public void onTouch(TouchGesture gesture) {
		if (hitTest(gesture) && gesture.isClick() && touchHandler != null) {
			touchHandler.onImageTouched(this, gesture.getX() - left, gesture.getY() - top);
			gesture.setConsumed(true);
		}
	}
}

package com.weltevia.ui.widget;

import com.weltevia.gui.graphics.Image;
import com.weltevia.gui.graphics.Painter;
import com.weltevia.app.platform.Platform;

public class ImageWidget extends Widget {
	private Image image;
	private String imagePath;
	private Object imageSource;
	private int offsetX, offsetY;
	// as in BorderedImage: FIT_HEIGHT fits the height, FIT_WIDTH the width, anything else the
	// shorter side
	private int scaleMode;
	
	public ImageWidget(Widget parent) {
		super(parent);
	}

	public void setScaleMode(int scaleMode) {
		this.scaleMode = scaleMode;
	}

	public void setImagePath(String path) {
		imagePath = path;
		this.imageSource = null;
		image = null;
	}
	
	private Image loadImage(int size) {
		if (imagePath != null && scaleMode == BorderedImage.FIT_HEIGHT)
			return Platform.adapter.loadImage(imagePath, -1, height);
		else if (imagePath != null && scaleMode == BorderedImage.FIT_WIDTH)
			return Platform.adapter.loadImage(imagePath, width, -1);
		else if (imagePath != null)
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
		// the side that the scale mode fits, which a loaded image must still match
		boolean fitsHeight = scaleMode == BorderedImage.FIT_HEIGHT;
		int side = fitsHeight ? height : scaleMode == BorderedImage.FIT_WIDTH ? width : size;
		if (image == null || (fitsHeight ? image.getHeight() : image.getWidth()) != side)
			// we always load the image with the appropriate size
			image = loadImage(size);
		
		// the image is centred; with FIT_HEIGHT or FIT_WIDTH it may fill one side only
		if (image != null) {
			offsetX = (width - image.getWidth()) / 2;
			offsetY = (height - image.getHeight()) / 2;
		}
	}
	
	@Override
	public void paint(Painter painter) {
		super.paint(painter);
		
		if (image == null)
			return;
		
		painter.drawBitmap(image, left + offsetX, top + offsetY, null);
	}
}

package com.weltevia.ui.widget;

import com.weltevia.app.platform.Colors;
import com.weltevia.app.platform.Platform;
import com.weltevia.game.screen.MainControllerHolder;
import com.weltevia.gui.graphics.AbstractStyle;
import com.weltevia.gui.graphics.Alignment;
import com.weltevia.gui.graphics.Image;
import com.weltevia.gui.graphics.Color;
import com.weltevia.gui.graphics.FillMode;
import com.weltevia.gui.graphics.FontStyle;
import com.weltevia.gui.graphics.Painter;
import com.weltevia.gui.graphics.StyleSettings;
import com.weltevia.gui.view.text.TextFit;

/**
 * A button: a filled box with a text, which is a string id's text or a given label. From left to
 * right it may show a mark (a selector image, or a tick when checkable), an image, then the text;
 * the text alone is centred. The text is 60% of the height, shrunk to fit the width.
 */
public class Cell extends ClickableWidget {
	private static final double TEXT_RATIO = 0.6;

	protected Color backColor;
	protected Color textColor;
	private boolean bold;
	private StyleSettings textStyle;
	private StyleSettings fillPaint;
	private StyleSettings borderPaint;

	private int labelId;
	private String label;
	private String imagePath;
	private Image image;
	private String selectorPath;
	private Image mark;
	private String markLoaded;

	private BorderStyle border;
	private boolean checkable, selected, highlighted, discounted;
	private boolean pressable = true;
	// set by place(), which fixes the text size
	private boolean textPlaced;
	private int padding, spacing, borderWidth, markSize;

	public Cell(Widget parent, ItemListener listener) {
		super(parent, listener);
		initStyle();
	}

	public Cell(Widget parent) {
		this(parent, (ItemListener) null);
	}

	public Cell(Widget parent, int labelId) {
		this(parent, labelId, (ItemListener) null);
	}

	public Cell(Widget parent, int labelId, ItemListener listener) {
		this(parent, listener);
		this.labelId = labelId;
	}

	public Cell(Widget parent, String label, ItemListener listener) {
		this(parent, listener);
		this.label = label;
	}

	public Cell(Widget parent, int labelId, String imagePath, ItemListener listener) {
		this(parent, labelId, listener);
		this.imagePath = imagePath;
	}

	/**
	 * The value is the string id, as in the int form.
	 */
	public Cell(Widget parent, Object value, String imagePath, ItemListener listener) {
		this(parent, ((Integer) value).intValue(), imagePath, listener);
	}

	public Cell(Widget parent, ChildSpec spec) {
		this(parent);
	}

	protected void initStyle() {
		backColor = Colors.lightLavender;
		textColor = Colors.black;
		textStyle = Platform.adapter.createStyle();
		textStyle.setVerticalAlign(Alignment.CENTER);
		fillPaint = Platform.adapter.createStyle();
		fillPaint.setFillMode(FillMode.FILL);
		borderPaint = Platform.adapter.createStyle();
		borderPaint.setFillMode(FillMode.STROKE);
		borderPaint.setBackColor(Colors.darkGray);
		padding = spacing = Platform.adapter.getScreenInfo().unitsToPixelsX(4);
		borderWidth = Platform.adapter.getScreenInfo().unitsToPixelsX(2);
		markSize = Platform.adapter.getScreenInfo().unitsToPixelsX(24);
	}

	/**
	 * The string id's text when one is set, else the label.
	 */
	public String getLabel() {
		return labelId != 0 ? Platform.adapter.getStringById(labelId) : label;
	}

	public void setLabel(String label) {
		this.label = label;
		labelId = 0;
	}

	public void setLabelId(int labelId) {
		this.labelId = labelId;
	}

	public int getId() {
		return labelId;
	}

	public void setBackColor(Color color) {
		backColor = color;
	}

	public void setTextColor(Color color, boolean bold) {
		textColor = color;
		this.bold = bold;
	}

	public boolean isBold() {
		return bold;
	}

	public void setFontName(String fontName) {
		textStyle.setFontName(fontName);
	}

	public StyleSettings getTextStyle() {
		return textStyle;
	}

	public void setBorder(BorderStyle border) {
		this.border = border;
	}

	/**
	 * The border's width in pixels, 0 without a border.
	 */
	public int getBorder() {
		return border == null ? 0 : borderWidth;
	}

	/**
	 * The width taken by the selector or tick mark, 0 when there is none.
	 */
	public int getMarkSize() {
		return markPath() == null ? 0 : markSize;
	}

	public int getPadding() {
		return padding;
	}

	public void setSpacing(int spacing) {
		this.spacing = spacing;
	}

	public void setImagePath(String path) {
		imagePath = path;
		image = null;
	}

	public void setSelectorImage(String path) {
		selectorPath = path;
	}

	/**
	 * A checkable cell shows a tick that is on while it is selected.
	 */
	public void setCheckable(boolean checkable) {
		this.checkable = checkable;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public void setHighlighted(boolean highlighted) {
		this.highlighted = highlighted;
	}

	/**
	 * A pressable cell darkens while a finger is on it.
	 */
	public void setPressable(boolean pressable) {
		this.pressable = pressable;
	}

	/**
	 * A discounted cell's text is struck through.
	 */
	public void setDiscounted(boolean discounted) {
		this.discounted = discounted;
	}

	private String markPath() {
		if (selectorPath != null) {
			return selectorPath;
		}
		return checkable ? (selected ? "base/tick_on.png" : "base/tick_off.png") : null;
	}

	// the side of the square image, inside the padding and border
	private int imageSide() {
		return height - 2 * (padding + getBorder());
	}

	private int contentWidth(String text) {
		int w = 2 * (padding + getBorder()) + textStyle.measureWidth(text);
		if (markPath() != null) {
			w += markSize + spacing;
		}
		if (imagePath != null) {
			w += imageSide() + spacing;
		}
		return w;
	}

	@Override
	public int getPreferredWidth() {
		return contentWidth(getLabel());
	}

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		if (!textPlaced) {
			layoutText(height, true);
		}
	}

	@Override
	public void setHeight(int height) {
		super.setHeight(height);
		if (!textPlaced) {
			layoutText(height, false);
		}
	}

	/**
	 * Sets the size and keeps the text at the given size from then on.
	 */
	public void place(int width, int height, int textSize) {
		textPlaced = true;
		super.setSize(width, height);
		textStyle.setSize(textSize);
	}

	/**
	 * Sets the height and the text size for it; with shrink, the text is made to fit the width.
	 */
	public void layoutText(int height, boolean shrink) {
		this.height = height;
		int size = (int) (height * TEXT_RATIO);
		int room = width - contentWidth(null);
		if (shrink && room > 0 && getLabel() != null) {
			size = TextFit.fitTextSize(getLabel(), room, size, textStyle);
		}
		textStyle.setSize(size);
	}

	/**
	 * Narrows the width to the content.
	 */
	public void measureText() {
		width = contentWidth(getLabel());
	}

	/**
	 * Fits the text to the height and the current width, if any, then narrows to the content.
	 */
	public void fitContent() {
		layoutText(height, width > 0);
		measureText();
	}

	public void refresh() {
		MainControllerHolder.mainController.requestRedraw();
	}

	@Override
	public void paint(Painter painter) {
		paintWithLabel(painter, getLabel());
	}

	public void paintWithLabel(Painter painter, String text) {
		super.paint(painter);
		Color fill = highlighted ? Colors.lightGreen : backColor;
		if (hovered && pressable && touchEnabled) {
			fill = AbstractStyle.scaleColor(fill, 0.8);
		}
		int radius = border == BorderStyle.ROUND ? height / 2 : border == BorderStyle.MODERN ? height / 5 : 0;
		fillPaint.setBackColor(fill);
		painter.drawRoundRect(left, top, width, height, radius, radius, fillPaint);
		int bw = getBorder();
		if (bw > 0) {
			borderPaint.setLineWidth(bw);
			painter.drawRoundRect(left + bw / 2, top + bw / 2, width - bw, height - bw, radius, radius, borderPaint);
		}

		int x = left + padding + bw;
		String path = markPath();
		if (path != null) {
			int side = Math.min(markSize, imageSide());
			if (mark == null || !path.equals(markLoaded) || mark.getHeight() != side) {
				mark = Platform.adapter.loadImage(path, side, side);
				markLoaded = path;
			}
			if (mark != null) {
				painter.drawBitmap(mark, x, top + (height - side) / 2, null);
			}
			x += markSize + spacing;
		}
		if (imagePath != null) {
			int side = imageSide();
			if (image == null || image.getHeight() != side) {
				image = Platform.adapter.loadImage(imagePath, side, side);
			}
			if (image != null) {
				painter.drawBitmap(image, x, top + padding + bw, null);
			}
			x += side + spacing;
		}

		if (text != null) {
			textStyle.setBackColor(touchEnabled ? textColor : Colors.gray);
			textStyle.setFontStyle(bold ? FontStyle.BOLD : FontStyle.NORMAL);
			int textWidth = textStyle.measureWidth(text);
			// Text alone is centred; after a mark or image it follows them.
			if (x == left + padding + bw) {
				x = left + (width - textWidth) / 2;
			}
			textStyle.setHorizontalAlign(Alignment.LEFT);
			int y = top + height / 2;
			painter.drawText(text, x, y, textStyle);
			if (discounted) {
				painter.drawRect(x, y, textWidth, Math.max(1, textStyle.getSize() / 12), textStyle);
			}
		}
	}
}

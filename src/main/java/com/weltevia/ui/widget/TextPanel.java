package com.weltevia.ui.widget;

import com.weltevia.app.platform.Colors;
import com.weltevia.app.platform.Platform;
import com.weltevia.app.platform.ScreenMetrics;
import com.weltevia.game.screen.MainControllerHolder;
import com.weltevia.gui.graphics.Alignment;
import com.weltevia.gui.graphics.Color;
import com.weltevia.gui.graphics.FillMode;
import com.weltevia.gui.graphics.FontStyle;
import com.weltevia.gui.graphics.Painter;
import com.weltevia.gui.graphics.StyleSettings;
import com.weltevia.gui.graphics.TouchGesture;

import java.util.ArrayList;

/**
 * Text over several lines: it breaks at new lines and, with word wrap, between words that would
 * pass the width. Text between <B> and </B> is bold. A scrollable panel scrolls its lines when
 * dragged.
 */
public class TextPanel extends ClickableWidget {
	private String text;
	private int stringId;
	private boolean wordWrap = true;
	private boolean autoHeight;
	private boolean scrollable;
	private boolean bordered;
	private Alignment alignment = Alignment.CENTER;
	private int fontSize;
	private int padding;
	private int scrollOffset;
	private StyleSettings textPaint;
	private StyleSettings borderPaint;
	private ArrayList<ArrayList<Word>> lines = new ArrayList<ArrayList<Word>>();

	/**
	 * A piece of text in one font; glued pieces follow the one before with no space.
	 */
	private static class Word {
		String text;
		boolean bold;
		boolean glued;
		int width;
	}

	public TextPanel(Widget parent) {
		super(parent);
		ScreenMetrics metrics = Platform.adapter.getScreenInfo();
		textPaint = Platform.adapter.createStyle();
		textPaint.setVerticalAlign(Alignment.CENTER);
		textPaint.setBackColor(Colors.black);
		borderPaint = Platform.adapter.createStyle();
		borderPaint.setFillMode(FillMode.STROKE);
		borderPaint.setBackColor(Colors.darkGray);
		padding = metrics.unitsToPixelsX(5);
		fontSize = metrics.unitsToPixelsY(metrics.getMediumTextSize());
		setBackgroundColor(Colors.lightLavender);
	}

	/**
	 * A nonzero string id takes precedence over the text.
	 */
	public String getText() {
		return stringId != 0 ? Platform.adapter.getStringById(stringId) : text;
	}

	public void setText(String text) {
		this.text = text;
		stringId = 0;
		refreshText();
	}

	public int getStringId() {
		return stringId;
	}

	public void setStringId(int stringId) {
		this.stringId = stringId;
		refreshText();
	}

	/**
	 * Lays the text out again, reading the string id's text anew.
	 */
	public void refreshText() {
		scrollOffset = 0;
		layoutLines();
	}

	/**
	 * A disabled panel still shows, and keeps its place in a layout, but takes no touches.
	 */
	@Override
	public void setEnabled(boolean enabled) {
		setTouchEnabled(enabled);
	}

	public void setWordWrap(boolean wordWrap) {
		this.wordWrap = wordWrap;
	}

	/**
	 * With auto height, setSize makes the panel as tall as its lines.
	 */
	public void setAutoHeight(boolean autoHeight) {
		this.autoHeight = autoHeight;
	}

	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	public void setBordered(boolean bordered) {
		this.bordered = bordered;
	}

	public void setAlignment(Alignment alignment) {
		this.alignment = alignment;
	}

	public void setFontSize(int fontSize) {
		this.fontSize = fontSize;
	}

	public void setTextColor(Color color) {
		textPaint.setBackColor(color);
	}

	public int getLineCount() {
		return lines.size();
	}

	private int lineHeight() {
		return fontSize * 5 / 4;
	}

	@Override
	public int getContentHeight() {
		return lines.size() * lineHeight() + 2 * padding;
	}

	@Override
	public int getPreferredHeight() {
		return getContentHeight();
	}

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		layoutLines();
		if (autoHeight) {
			this.height = getContentHeight();
		}
	}

	private int measure(Word word) {
		textPaint.setFontStyle(word.bold ? FontStyle.BOLD : FontStyle.NORMAL);
		return textPaint.measureWidth(word.text);
	}

	private void layoutLines() {
		lines.clear();
		String all = getText();
		if (all == null) {
			return;
		}
		textPaint.setSize(fontSize);
		int space = textPaint.measureWidth(" ");
		int room = width - 2 * padding;
		boolean bold = false;
		for (String paragraph : all.split("\n", -1)) {
			ArrayList<Word> line = new ArrayList<Word>();
			int lineWidth = 0;
			boolean glue = false;
			// Tags split the paragraph into runs of one font; spaces split the runs into words.
			// Underline tags are dropped: the text shows without them.
			for (String run : paragraph.split("(?i)(?=</?(b|ul)>)|(?<=<(b|ul)>)|(?<=</(b|ul)>)")) {
				if (run.equalsIgnoreCase("<B>") || run.equalsIgnoreCase("</B>")) {
					bold = run.length() == 3;
					continue;
				}
				if (run.equalsIgnoreCase("<UL>") || run.equalsIgnoreCase("</UL>"))
					continue;
				String[] pieces = run.split(" ", -1);
				for (int i = 0; i < pieces.length; i++) {
					if (i > 0) {
						glue = false;
					}
					if (pieces[i].length() == 0) {
						continue;
					}
					Word word = new Word();
					word.text = pieces[i];
					word.bold = bold;
					word.glued = glue || line.isEmpty();
					word.width = measure(word);
					int gap = word.glued ? 0 : space;
					if (wordWrap && !word.glued && lineWidth + gap + word.width > room) {
						lines.add(line);
						line = new ArrayList<Word>();
						word.glued = true;
						gap = 0;
						lineWidth = 0;
					}
					line.add(word);
					lineWidth += gap + word.width;
					glue = true;
				}
			}
			lines.add(line);
		}
		textPaint.setFontStyle(FontStyle.NORMAL);
	}

	@Override
	public void paint(Painter painter) {
		super.paint(painter);
		if (bordered) {
			borderPaint.setLineWidth(Math.max(1, padding / 3));
			painter.drawRect(left, top, width, height, borderPaint);
		}
		painter.pushClip(left, top, width, height);
		textPaint.setSize(fontSize);
		int space = textPaint.measureWidth(" ");
		int y = top + padding - scrollOffset + lineHeight() / 2;
		for (ArrayList<Word> line : lines) {
			int lineWidth = 0;
			for (Word word : line) {
				lineWidth += word.width + (word.glued ? 0 : space);
			}
			int x = left + padding;
			if (alignment == Alignment.CENTER) {
				x = left + (width - lineWidth) / 2;
			} else if (alignment == Alignment.RIGHT) {
				x = left + width - padding - lineWidth;
			}
			for (Word word : line) {
				x += word.glued ? 0 : space;
				textPaint.setFontStyle(word.bold ? FontStyle.BOLD : FontStyle.NORMAL);
				painter.drawText(word.text, x, y, textPaint);
				x += word.width;
			}
			y += lineHeight();
		}
		textPaint.setFontStyle(FontStyle.NORMAL);
		painter.popClip();
	}

	/**
	 * Drags scroll a scrollable panel whose lines do not fit; other touches select it.
	 */
	@Override
	public void onTouch(TouchGesture gesture) {
		if (scrollable && gesture.isMove() && hitTest(gesture) && getContentHeight() > height) {
			scrollOffset = Math.max(0, Math.min(getContentHeight() - height, scrollOffset - gesture.getMoveDeltaY()));
			gesture.setConsumed(true);
			MainControllerHolder.mainController.requestRedraw();
		} else {
			super.onTouch(gesture);
		}
	}
}

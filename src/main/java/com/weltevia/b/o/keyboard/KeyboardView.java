package com.weltevia.b.o.keyboard;

import com.weltevia.config.AppRegistry;
import com.weltevia.gui.graphics.Alignment;
import com.weltevia.gui.graphics.Image;
import com.weltevia.gui.graphics.FillMode;
import com.weltevia.gui.graphics.Painter;
import com.weltevia.gui.graphics.StyleSettings;
import com.weltevia.gui.graphics.TouchGesture;
import com.weltevia.language.GeneratorOptions;
import com.weltevia.language.KeyboardLayout;
import com.weltevia.language.Languages;
import com.weltevia.app.platform.Colors;
import com.weltevia.app.platform.Platform;
import com.weltevia.ui.widget.Widget;

import java.util.ArrayList;

/**
 * On-screen keyboard widget, either a free grid of keys or a row-based language layout.
 */
public class KeyboardView extends Widget
{
	// Listeners
	private KeyHandler keyHandler;

	// Settings
	private int rowCount = 3;
	private int columnCount = 9;
	private boolean leftToRight = true;
	private char specialChar = '\0';
	private int newlineCount = 2;

	private boolean compactLayout;		// three-row layout
	private boolean symbolsMode;		// allows toggling between alphanum and symbols
	private String allowedChars;		// keys outside this set are drawn disabled
	private StyleSettings fillPaint;
	private StyleSettings outlinePaint;
	private StyleSettings textPaint;
	private StyleSettings imagePaint;

	private ArrayList<Character> chars;
	private int[] rowLengths;
	private int charCount;
	private int cellCount;
	private int specialSpan;
	private char pressedChar;
	private int originX;
	private int originY;
	private int padding;
	private int keyHeight;
	private int keyWidth;
	private KeyboardLayout layoutSet;

	// Images
	private Image deleteImage;
	private Image dismissImage;

	// Buffer for layout
	private char[] cells;
	private int lastRowStart;
	private int deleteKeyPos;
	private int[] rowOffsets;

	public KeyboardView(Widget parent)
	{
		super(parent);

		imagePaint = Platform.adapter.createStyle();

		// Black for border lines
		outlinePaint = Platform.adapter.createStyle();
		outlinePaint.setBackColor(Colors.black);
		outlinePaint.setLineWidth(2);
		outlinePaint.setFillMode(FillMode.STROKE);

		// White for background
		fillPaint = Platform.adapter.createStyle();
		fillPaint.setBackColor(Colors.white);
		fillPaint.setFillMode(FillMode.FILL);

		// Black for text, centered
		textPaint = Platform.adapter.createStyle();
		textPaint.setBackColor(Colors.black);
		textPaint.setFillMode(FillMode.FILL);
		textPaint.setHorizontalAlign(Alignment.CENTER);
		textPaint.setVerticalAlign(Alignment.CENTER);
	}

	public final void setChars(ArrayList<Character> chars)
	{
		if (layoutSet == null)
		{
			this.chars = chars;
		}
	}

	public final void setKeyHandler(KeyHandler handler)
	{
		this.keyHandler = handler;
	}

	public final void setLayout(KeyboardLayout layout)
	{
		layoutSet = layout;

		if (layout != null)
		{
			this.chars = layout.letters;
			this.rowLengths = layout.letterRowLengths;
		}
	}

	@Override
	public void setSize(int w, int h)
	{
		super.setSize(w, h);

		charCount = chars.size();
		cellCount = charCount + 3 + (specialChar != '\0' ? 3 : 0);
		padding = 1;

		if (layoutSet != null)
		{
			columnCount = Math.max(rowLengths[0], rowLengths[1]);
			rowCount = compactLayout ? 3 : 4;
			keyWidth = (w - padding * 2 - 1) / columnCount;
			keyHeight = Math.round((h - padding * 2 - 1) / rowCount);
			specialSpan = columnCount - 4;

			// 4 rows worst case
			rowOffsets = new int[4];

			// Center the shorter rows under the longest one
			if (rowLengths[0] >= rowLengths[1])
			{
				rowOffsets[1] = (int)((double)(rowLengths[0] - rowLengths[1]) / 2 * keyWidth);
				rowOffsets[2] = (int)((double)(rowLengths[0] - rowLengths[2]) / 2 * keyWidth);
			}
			else
			{
				rowOffsets[0] = (int)((double)(rowLengths[1] - rowLengths[0]) / 2 * keyWidth);
				rowOffsets[2] = (int)((double)(rowLengths[1] - rowLengths[2]) / 2 * keyWidth);
			}

			return;
		}

		// Choose which column/row breakdown looks best
		int minDiff = 100;
		int bestColumns = -1;
		int bestRows = -1;

		for (int i = 2; i <= cellCount; i++)
		{
			int quo = cellCount / i;
			int rem = cellCount % i == 0 ? 0 : 1;
			int rows = quo + rem;
			int wd = w / i;
			int ht = h / rows;
			int diff = ht == 0 ? 1000 : Math.abs(ht - wd);
			if (diff < minDiff)
			{
				minDiff = diff;
				bestColumns = i;
				bestRows = rows;
			}
		}

		// Fall back to a single row
		if (bestColumns == -1)
		{
			bestColumns = cellCount;
			bestRows = 1;
		}

		columnCount = bestColumns;
		rowCount = bestRows;

		if (columnCount > rowCount)
		{
			while (columnCount * rowCount - cellCount >= rowCount && columnCount > 2)
			{
				--columnCount;
			}
		}

		padding = 1;

		// Key size from the available space
		keyWidth = (w - padding * 2 - 1) / columnCount;
		keyHeight = Math.round((h - padding * 2 - 1) / rowCount);

		int cells = columnCount * rowCount;
		int spaces = cells - cellCount;

		// Drop a row that only one cell of the special key would use
		if (specialChar != '\0' && spaces == columnCount - 1)
		{
			specialSpan = 2;
			cellCount--;

			rowCount--;
			cells = columnCount * rowCount;
			spaces = 0;
		}

		this.cells = new char[cells];

		// Setup special Enter keys
		lastRowStart = cells - this.newlineCount;

		for (int x = 0; x < this.newlineCount; x++)
		{
			this.cells[lastRowStart + x] = '\n';
		}

		// Place the span of the special character key
		if (specialChar > '\0')
		{
			switch (columnCount)
			{
			case 2:
			case 4:
				specialSpan = 2;
				deleteKeyPos = cells - 4;
				break;
			case 3:
				if (specialSpan == 2)
					deleteKeyPos = cells - 5;
				else
					deleteKeyPos = cells - 6;
				break;
			case 5:
				specialSpan = 3;
				deleteKeyPos = cells - 5;
				break;
			default:
				int kids = 0;

				if (columnCount % 2 == 0)
				{
					specialSpan = 2;
					deleteKeyPos = cells - (columnCount / 2) - 1;
					spaces++;
				}
				else
				{
					specialSpan = 3;
					deleteKeyPos = cells - (columnCount / 2) - 2;
				}

				// Widen the span into free cells, two at a time
				kids = Math.min(columnCount - specialSpan - this.newlineCount, spaces);

				while (kids >= 2)
				{
					// Stop before overwriting the last row
					if (deleteKeyPos + 1 + specialSpan > lastRowStart)
					{
						break;
					}

					specialSpan += 2;
					--deleteKeyPos;
					kids -= 2;
				}
				break;
			}

			for (int x = 0; x < specialSpan; x++)
			{
				this.cells[this.deleteKeyPos + x] = specialChar;
			}
		}

		// Find an empty cell for the backspace key, searching upward from the end of the second-to-last row
		int p = rowCount == 1 ? 0 : cells - columnCount - 1;

		while (this.cells[p] != '\0')
		{
			p -= this.columnCount;
		}

		int n = rowCount <= 5 ? 1 : (columnCount * (rowCount - 1) - this.charCount);

		if (n == 1)
		{
			this.cells[p] = '\b';
		}
		else 
		{
			for (int x = 0; x < n; x++)
			{
				this.cells[p - 2 + x] = '\b';
			}
		}

		// Fill in sequential rows
		p = 0;

		for (int i = 0; i < this.charCount; i++)
		{
			while (this.cells[p] != '\0') p++;
			this.cells[p] = chars.get(i).charValue();
			p++;
		}
	}
	
	@Override
	public void setPosition(int x, int y)
	{
		super.setPosition(x, y);
	
		// Center key panel in the widget
		originX = (width - keyWidth * columnCount) / 2 + x;
		originY = (height - keyHeight * rowCount) / 2 + y;
	}

	@Override
	public void paint(Painter p)
	{
		super.paint(p);

		// Shrink text a bit to make sure it fits
		int kw = Math.min(keyWidth, keyHeight);
		textPaint.setSize((int)(kw * 0.65F));

		// Center point of a key
		int cx = (int)(keyWidth * 0.5);
		int cy = keyHeight / 2;
		// Shave down the inset border a bit
		int iw = (int)(keyWidth * 0.9);
		int hiw = (keyWidth - iw)/2;
		int ih = (int)(keyHeight * 0.9);
		int hih = (keyHeight - ih)/2;

		int rx = (int)(keyWidth * 0.15);
		int ry = (int)(keyHeight * 0.15);

		GeneratorOptions lang = Languages.getInstance().getLanguage(AppRegistry.uiLanguageCode);

		boolean upperCase = layoutSet != null ? compactLayout : false;

		int index = leftToRight ? 0 : columnCount - 1;

		int upperIndex = 0;

		// Left edge of the last character key drawn
		int lastKeyX = 0;

		for (int r = 0; r < rowCount; r++)
		{
			int ox = layoutSet == null ? 0 : rowOffsets[r];

			// Row 2 gets an extra leading cell for the dismiss or symbol key
			for (int c = (!upperCase && (layoutSet == null || symbolsMode)) || r != 2 ? 0 : -1; c < columnCount; c++)
			{
				boolean enabled = true;
				char key;	// Display

				if (layoutSet != null)
				{
					// Does the key cell have a character for this position?
					if (r <= 2 && c >= 0 && c < rowLengths[r])
					{
						key = chars.get(upperIndex + c).charValue();

						if (allowedChars != null && !allowedChars.contains(Character.toString(lang.normalize(key))))
						{
							enabled = false;
						}
					}
					else if (!upperCase && layoutSet != null && !symbolsMode && r == 2 && c == -1)
					{
						key = '-';
					}
					else if (r == 2 && c == columnCount - 1)
					{
						key = '\b';
					}
					else if (!upperCase && r == 3 && c == columnCount - 2)
					{
						key = '\n';
					}
					else if (upperCase && r == 2 && c == -1)
					{
						key = '\n';
					}
					else if (r == 3 && c == 0)
					{
						key = '\u0002';
					}
					else if (r == 3 && c == 2)
					{
						key = '\u0001';
					}
					else
					{
						continue;
					}
				}
				else
				{
					key = cells[index];

					if (allowedChars != null)
					{
						String token = Character.toString(key);
						if (Character.isLetter(key) && !allowedChars.contains(token.toUpperCase()))
						{
							enabled = false;
						}
					}
				}

				fillPaint.setBackColor(enabled && pressedChar == key ? Colors.lightGray : Colors.white);

				if (key == '\n')
				{
					// Dismiss keyboard
					if (index == lastRowStart || layoutSet != null)
					{
						int x = upperCase ? originX + hiw : keyWidth * c + originX + hiw;
						// Shift the dismiss image less on the compact layout
						final int sha = upperCase ? keyWidth/8 : keyWidth/2;
						int y = keyHeight * r + originY + hih;
						int w = upperCase ? (layoutSet != null ? ox-hiw*2 : iw+keyWidth) : iw+keyWidth;
						int h = ih;

						if (dismissImage == null || dismissImage.getWidth() != iw || dismissImage.getHeight() != ih)
						{
							dismissImage = Platform.adapter.loadImage("text/dismiss.png", iw, ih);
						}

						int dx = (keyWidth - dismissImage.getWidth()) / 2;
						int dy = (keyHeight - dismissImage.getHeight()) / 2;

						p.drawRoundRect(x, y, w, h, rx, ry, fillPaint);
						p.drawBitmap(dismissImage, x + dx + sha, y + dy - 1, imagePaint);
						p.drawRoundRect(x, y, w, h, rx, ry, outlinePaint);
					}
				}
				else if (!symbolsMode && layoutSet != null && key == '-')
				{
					int x = originX + hiw;
					int y = keyHeight * r + originY + hih;
					p.drawRoundRect(x, y, iw, ih, rx, ry, fillPaint);

					String token = "-";
					int ksx = originX + cx;
					int ksy = y + cy - hih - 1;
					p.drawText(token, ksx, ksy, textPaint);
					p.drawRoundRect(x, y, iw, ih, rx, ry, outlinePaint);
				}
				else if (key == '\b')
				{
					// Delete key fills the room right of the last character key
					int x = lastKeyX + iw + hiw + hiw;

					int y = keyHeight * r + originY + hih;

					int w = left + width - x - hiw;
					int h = ih;

					final int dw = (int)(w * 0.75);
					final int dh = h;

					if (deleteImage == null || deleteImage.getWidth() != dw || deleteImage.getHeight() != dh)
					{
						deleteImage = Platform.adapter.loadImage("text/delete_key.png", dw, dh);
					}

					int dx = (w - dw) / 2;
					int dy = (keyHeight - dh) / 2;

					p.drawRoundRect(x, y, w, h, rx, ry, fillPaint);
					p.drawBitmap(deleteImage, x + dx - 1, y + dy - 1, imagePaint);
					p.drawRoundRect(x, y, w, h, rx, ry, outlinePaint);
				}
				else if (key == '\u0002')
				{
					int x = keyWidth * c + originX + hiw;
					int y = keyHeight * r + originY + hih;
					int w = iw + keyWidth;
					int h = ih;

					if (dismissImage == null || dismissImage.getWidth() != iw || dismissImage.getHeight() != ih)
					{
						dismissImage = Platform.adapter.loadImage("text/dismiss.png", iw, ih);
					}

					p.drawRoundRect(x, y, w, h, rx, ry, fillPaint);

					String token = "123";
					int ksx = keyWidth * c + keyWidth + originX;
					int ksy = y + cy - hih - 1;
					p.drawText(token, ksx, ksy, textPaint);
					p.drawRoundRect(x, y, w, h, rx, ry, outlinePaint);
				}
				else if ((layoutSet == null && key == specialChar) || key == '\u0001')
				{
					if (index == deleteKeyPos || layoutSet != null)
					{
						String token = Character.toString(specialChar);
						int w = iw + keyWidth * (specialSpan - 1);
						int spanCx = cx + keyWidth * (specialSpan - 1) / 2;
						int x = keyWidth * c + originX + hiw;
						int y = keyHeight * r + originY + hih;
						p.drawRoundRect(x, y, w, ih, rx, ry, fillPaint);
						p.drawRoundRect(x, y, w, ih, rx, ry, outlinePaint);
						p.drawText(token, keyWidth * c + spanCx + originX, y + cy - hih - 1, textPaint);
					}
				}
				else if (key > '\0')
				{
					String token = Character.toString(key);
					lastKeyX = keyWidth * c + originX + ox + hiw;
					int y = keyHeight * r + originY + hih;
					int w = iw;
					int h;

					// A pressed key grows upward
					if (pressedChar == key && enabled)
					{
						y = y - ih;
						h = ih * 2;
					}
					else
					{
						h = ih;
					}

					if (!enabled)
					{
						textPaint.setBackColor(Colors.lightGray);
						outlinePaint.setBackColor(Colors.lightGray);
					}

					p.drawRoundRect(lastKeyX, y, w, h, rx, ry, fillPaint);
					p.drawRoundRect(lastKeyX, y, w, h, rx, ry, outlinePaint);
					p.drawText(token, keyWidth * c + cx + ox + originX, y + cy - hih - 1, textPaint);

					if (!enabled)
					{
						textPaint.setBackColor(Colors.black);
						outlinePaint.setBackColor(Colors.black);
					}
				}

				if (layoutSet == null)
				{
					if (leftToRight)
					{
						index++;
					}
					else
					{
						index--;
						if ((index + 1) % columnCount == 0) index += columnCount * 2;
					}
				}
			}

			if (layoutSet != null && r <= 2)
			{
				upperIndex += rowLengths[r];
			}
		}
	}

	private int indexAt(int x, int y)
	{
		int i = 0;
		int c = (x - originX) / keyWidth;
		if (c >= columnCount - 1) c = columnCount - 1;
		if (c >= 0)
		{
			int r = (y - originY) / keyHeight;
			if (r >= rowCount) r = rowCount - 1;
			if (r >= 0)
			{
				int cell = columnCount * r + c;
				i = leftToRight ? cell : columnCount * r + (columnCount - c - 1);
			}
		}
		return i;
	}

	private char charAt(int x, int y)
	{
		char c = '\0';

		int r = (y - originY) / keyHeight;

		if (r < 0)
		{
			return c;
		}
		else if (r >= rowCount)
		{
			r = rowCount - 1;
		}

		int offset = (x - originX - rowOffsets[r]) / keyWidth;

		// Only row 2 accepts touches left of its first key
		if (r == 2 || offset >= 0)
		{
			if (offset >= columnCount)
			{
				offset = columnCount - 1;
			}

			if (r == 0 && offset < rowLengths[0])
			{
				c = chars.get(offset).charValue();
			}
			else if (r == 1 && offset >= 0 && offset < rowLengths[1])
			{
				c = chars.get(rowLengths[0] + offset).charValue();
			}
			else if (compactLayout && r == 2 && x - originX < rowOffsets[r])
			{
				c = '\n';
			}
			else if (r == 2 && !symbolsMode && x < originX + keyWidth)
			{
				c = '-';
			}
			else if (r == 2 && offset >= 0 && offset < rowLengths[2] && x - originX < width - keyWidth)
			{
				c = chars.get(rowLengths[0] + offset + rowLengths[1]).charValue();
			}
			else if (r == 2 && offset >= rowLengths[2])
			{
				c = '\b';
			}
			else if (r == 3 && x - originX >= width - keyWidth * 2)
			{
				c = '\n';
			}
			else if (r == 3 && x - originX < keyWidth * 2)
			{
				c = '\u0002';
			}
			else if (r == 3 && x - originX >= keyWidth * 2)
			{
				c = specialChar;
			}
		}

		return c;
	}

	private char touchedChar(TouchGesture event)
	{
		char c;
		if (layoutSet != null)
			c = charAt(event.getX(), event.getY());
		else
			c = cells[indexAt(event.getX(), event.getY())];
        return c;
	}

	@Override
	public void onTouch(TouchGesture event)
	{
		if (hitTest(event))
		{
			// Remember the key under a press
			if (event.isPress())
			{
				pressedChar = touchedChar(event);
			}
		}
		else
		{
			pressedChar = '\0';
		}

		// Key up event?
		if (keyHandler != null && pressedChar != '\0' && event.isTap(1000, 1000))
		{
			// Accept taps that end or started inside the widget on the same key
			if ((contains(event.getX(), event.getY()) || contains(event.getStartX(), event.getStartY())) &&
					 touchedChar(event) == pressedChar)
			{
				if (pressedChar == '\b')
				{
					keyHandler.onDelete();
				}
				else if (pressedChar == '\n')
				{
					keyHandler.onEnter();
				}
				else if (pressedChar == '\u0002')
				{
					symbolsMode = !symbolsMode;

					if (symbolsMode)
					{
						this.chars = layoutSet.symbols;
						this.rowLengths = layoutSet.symbolRowLengths;
					}
					else
					{
						this.chars = layoutSet.letters;
						this.rowLengths = layoutSet.letterRowLengths;
					}

					setSize(width, height);
				}
				else
				{
					boolean valid = true;
					// Ignore characters that are not allowed
					if (allowedChars != null && !allowedChars.contains(Character.toString(Languages.getInstance().getCurrentLanguage().normalize(pressedChar))))
					{
						valid = false;
					}

					if (valid)
					{
						keyHandler.onChar(pressedChar);
					}
				}
			}
		}

		// Clear on key-up
		if (event.isRelease())
		{
			pressedChar = '\0';
		}
	}

}

/*
 * Holds a glyph set, given either as a string of characters or as an array of names, and turns
 * glyph indexes into text or drawings. The text constructor copies the characters, which glyphAt
 * and textFrom then read through one shared buffer. The names constructor builds the fill and
 * stroke styles and a ten-color palette; only it creates them, and drawShape relies on them.
 * drawHighlighted sets a flag around a drawShape call so that plain shapes come out blue instead
 * of black.
 */
package com.weltevia.crossword.view;

import com.weltevia.app.platform.Colors;
import com.weltevia.app.platform.Platform;
import com.weltevia.crossword.model.GridSquare;
import com.weltevia.gui.graphics.Image;
import com.weltevia.gui.graphics.Color;
import com.weltevia.gui.graphics.FillMode;
import com.weltevia.gui.graphics.Painter;
import com.weltevia.gui.graphics.StyleSettings;

/**
 * Holds the glyphs of a symbol set and draws them as characters, colored
 * squares, bitmaps or simple shapes.
 */
public class GlyphRenderer {
	private String label;

	private Color color;

	public GlyphRenderer(int kind, String text) {
		this.kind = kind;
		loadText(text);
	}

	public GlyphRenderer(int kind, String[] names) {
		this.kind = kind;
		this.names = names;
		fillPaint = Platform.adapter.createStyle();
		fillPaint.setFillMode(FillMode.FILL);
		strokePaint = Platform.adapter.createStyle();
		strokePaint.setFillMode(FillMode.STROKE);
		strokePaint.setLineWidth(2);
		strokePaint.setBackColor(Colors.black);
		// Indexed by the glyph index when kind is 4, so those glyphs need indexes 0 to 9.
		colors = new Color[] {Colors.yellow, Colors.navy, Colors.darkGreen, Colors.darkGray, Colors.darkRed,
				Colors.lightRed, Colors.lightLavender, Colors.lightGreen, Colors.lightGray, Colors.orange };
	}

	private int kind;

	private String[] names;

	public int getKind() {
		return kind;
	}

	public String[] getNames() {
		return names;
	}

	private char[] chars;

	public final void loadText(String text) {
		chars = new char[text.length()];
		for (int i = 0; i < chars.length; i++) {
			chars[i] = text.charAt(i);
		}
	}

	/**
	 * One scratch array shared by glyphAt and textFrom, so each call overwrites what the previous
	 * call left; textFrom handles at most 30 squares.
	 */
	private char[] buffer = new char[30];

	public String glyphAt(int i) {
		buffer[0] = chars[i];

		return new String(buffer, 0, 1);
	}

	/**
	 * Each square's letter index picks a character, kept in square order; for example, indexes 2
	 * and 0 over the text "ABC" give "CA".
	 */
	public String textFrom(GridSquare[] squares) {
		for (int i = 0; i < squares.length; i++) {
			buffer[i] = chars[squares[i].getLetterIndex()];
		}

		return new String(buffer, 0, squares.length);
	}

	/**
	 * Returns the label
	 */
	public String getLabel() {
		return label;
	}

	/**
	 * Sets the label
	 */
	public void setLabel(String label) {
		this.label = label;
	}

	/**
	 * Returns glyph's color
	 */
	public Color getColor() {
		return color;
	}

	/**
	 * Sets glyph's color
	 */
	public void setColor(Color color) {
		this.color = color;
	}

	/**
	 * Read only in the shape branch of drawShape, where it picks blue over black; drawHighlighted
	 * sets it and then clears it.
	 */
	private boolean highlighted = false;

	public void drawHighlighted(Painter g, int x, int y, int w, int h, int i,
			Image icon) {
		highlighted = true;
		drawShape(g, x, y, w, h, i, icon);
		highlighted = false;
	}

	/**
	 * Corner arrays reused by every polygon drawing, refilled before each createPolygon call.
	 */
	private int[] triXs = new int[3];

	private int[] triYs = new int[3];

	private int[] quadXs = new int[4];

	private int[] quadYs = new int[4];

	private StyleSettings fillPaint;

	private StyleSettings strokePaint;

	private Color[] colors;

	public void drawShape(Painter g, int x, int y, int w, int h,
			int i, Image icon) {
		// kind 4 draws a colored square, kind 1 the given bitmap, any other
		// kind a shape chosen by the glyph index
		int padding;

		if (kind == 4) {
			// With w = 40, 40 * .7 = 28 and (40 - 28) / 2 = 6, so padding is 6 and the square side
			// is 28; h is not used, so the square stays square.
			padding = Math.max((w - (int) (w * .7)) / 2, 2);
			int cw = w - padding * 2;

			fillPaint.setBackColor(colors[i]);
			strokePaint.setBackColor(Colors.black);
			// The fill is drawn first so the black stroke outline lands on top of it.
			g.drawRect(x + padding, y + padding, cw, cw, fillPaint);
			g.drawRect(x + padding, y + padding, cw, cw, strokePaint);
		} else if (kind == 1) {
			g.drawBitmap(icon, x, y, fillPaint);
		} else {
			// With w = 40, padding is 5 and the inner box is 30 wide; the floor of 2 keeps small
			// cells from touching their edges.
			padding = Math.max(w / 8, 2);
			int left = x + padding;
			int top = y + padding;
			int innerW = w - padding * 2;
			int innerH = h - padding * 2;

			fillPaint.setBackColor(highlighted ? Colors.blue : Colors.black);
			strokePaint.setBackColor(highlighted ? Colors.blue : Colors.black);

			// Indexes 0 to 9 choose a shape: filled circle, filled square, triangle, cross,
			// diamond, star, grid, circled cross, boxed cross and four dots.
			switch (i) {
			case 0:
				g.drawArc(left, top, innerW, innerH, 0, 360, fillPaint);
				break;
			case 1:
				g.drawRect(left, top, innerW, innerH, fillPaint);
				break;
			case 2:
				// The apex sits at the top middle and the base runs along the inner bottom, so the
				// triangle points up.
				triXs[0] = left;
				triXs[1] = x + (w / 2);
				triXs[2] = left + innerW;
				triYs[0] = top + innerH;
				triYs[1] = top;
				triYs[2] = top + innerH;
				g.drawPaintable(Platform.adapter.createPolygon(triXs, triYs), fillPaint);
				break;
			case 3:
				g.drawLine(left, top, left + innerW, top + innerH, strokePaint);
				g.drawLine(left + innerW, top, left, top + innerH, strokePaint);
				break;
			case 4:
				// Corners at the left, top, right and bottom midpoints make a diamond.
				quadXs[0] = left;
				quadXs[1] = x + (w / 2);
				quadXs[2] = left + innerW;
				quadXs[3] = x + (w / 2);
				quadYs[0] = y + (h / 2);
				quadYs[1] = top;
				quadYs[2] = y + (h / 2);
				quadYs[3] = top + innerH;
				g.drawPaintable(Platform.adapter.createPolygon(quadXs, quadYs), fillPaint);
				break;
			case 5:
				// An upward triangle with its base at 0.67 of the height, then a downward one with
				// its base at 0.33, overlap into a six-pointed star.
				triXs[0] = left;
				triXs[1] = x + (w / 2);
				triXs[2] = left + innerW;
				triYs[0] = y + (int) (h * .67);
				triYs[1] = top;
				triYs[2] = y + (int) (h * .67);
				g.drawPaintable(Platform.adapter.createPolygon(triXs, triYs), fillPaint);

				triXs[0] = left;
				triXs[1] = x + (w / 2);
				triXs[2] = left + innerW;
				triYs[0] = y + (int) (h * .33);
				triYs[1] = top + innerH;
				triYs[2] = y + (int) (h * .33);
				g.drawPaintable(Platform.adapter.createPolygon(triXs, triYs), fillPaint);
				break;
			case 6:
				// Two horizontal and two vertical lines at the thirds of the cell.
				g.drawLine(left, y + (int) (h * .33), left + innerW - 1, y
						+ (int) (h * .33), strokePaint);
				g.drawLine(left, y + (int) (h * .66), left + innerW - 1, y
						+ (int) (h * .66), strokePaint);

				g.drawLine(x + (int) (w * .33), top,
						x + (int) (w * .33), top + innerH - 1, strokePaint);
				g.drawLine(x + (int) (w * .66), top,
						x + (int) (w * .66), top + innerH - 1, strokePaint);
				break;
			case 7:
				// Outlined circle crossed by vertical and horizontal lines through the cell
				// center.
				g.drawArc(left, top, innerW, innerH, 0, 360, strokePaint);

				g.drawLine(x + (w / 2), top, x + (w / 2), top + innerH - 1,
						strokePaint);
				g.drawLine(left, y + (h / 2), left + innerW - 1, y + (h / 2),
						strokePaint);
				break;
			case 8:
				g.drawRect(left, top, innerW, innerH, strokePaint);

				g.drawLine(x + (w / 2), top, x + (w / 2), top + innerH - 1,
						strokePaint);
				g.drawLine(left, y + (h / 2), left + innerW - 1, y + (h / 2),
						strokePaint);
				break;
			case 9:
				// Each dot is a 4 by 4 square centered on a third point, since 2 is subtracted
				// from both coordinates.
				g.drawRect(x + (int) (w * .33) - 2, y + (int) (h * .33) - 2,
						4, 4, fillPaint);
				g.drawRect(x + (int) (w * .66) - 2, y + (int) (h * .33) - 2,
						4, 4, fillPaint);
				g.drawRect(x + (int) (w * .33) - 2, y + (int) (h * .66) - 2,
						4, 4, fillPaint);
				g.drawRect(x + (int) (w * .66) - 2, y + (int) (h * .66) - 2,
						4, 4, fillPaint);
				break;
			default:
				// Any index outside 0 to 9 falls back to the same filled square as index 1.
				g.drawRect(left, top, innerW, innerH, fillPaint);
				break;
			}
		}
	}
}

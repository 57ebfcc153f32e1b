package com.weltevia.androidgraphics.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.weltevia.gui.graphics.AbstractPainter;
import com.weltevia.gui.graphics.Image;
import com.weltevia.gui.graphics.FillMode;
import com.weltevia.gui.graphics.LineStyle;
import com.weltevia.gui.graphics.Paintable;
import com.weltevia.gui.graphics.StyleSettings;

/**
 * Draws through an android Canvas. setCanvas must be called before any draw call. Every
 * StyleSettings passed in must be an AndroidStyleSettings and every Image an AndroidBitmap, or
 * the casts throw ClassCastException. A null style draws bitmaps with no paint.
 */
public class CanvasRenderer extends AbstractPainter {

	private Canvas canvas;

	/**
	 * srcRect, dstRect, bounds and alphaPaint are reused by every draw call to avoid allocating per
	 * draw, so one renderer must not be used from two threads at once.
	 */
	private Rect srcRect = new Rect();

	private Rect dstRect = new Rect();

	private RectF bounds = new RectF();

	private Paint alphaPaint = new Paint();

	public void setCanvas(Canvas canvas) {
		this.canvas = canvas;
	}

	private static Paint paintOf(StyleSettings style) {
		return style == null ? null : ((AndroidStyleSettings) style).getPaint();
	}

	/**
	 * Odd line widths are shifted half a pixel so a stroke covers whole pixels. For example, width
	 * 1 at x = 3 is drawn at 3.5 and fills only pixel column 3, not half of columns 2 and 3.
	 */
	private static float strokeOffset(StyleSettings style) {
		return style.getLineWidth() % 2 == 1 ? 0.5f : 0f;
	}

	/**
	 * A rectangle of the given size, filled or stroked as the style's fill mode says.
	 */
	@Override
	public void drawRect(int x, int y, int width, int height, StyleSettings state) {
		Paint p = paintOf(state);

		if (state.getFillMode() == FillMode.FILL) {
			canvas.drawRect(x, y, x+width, y+height, p);
		} else {
			float offset = strokeOffset(state);
			canvas.drawRect(x + offset, y + offset, x + width + offset, y + height + offset, p);
		}
	}

	/**
	 * A rounded rectangle with corner radii rx and ry.
	 */
	@Override
	public void drawRoundRect(int x, int y, int width, int height, int rx, int ry, StyleSettings renderState) {
		// The offset depends only on line width, so it also shifts a filled round rect when the
		// width is odd.
		float offset = strokeOffset(renderState);
		bounds.left = x + offset;
		bounds.top = y + offset;
		bounds.right = x + width + offset;
		bounds.bottom = y + height + offset;
		canvas.drawRoundRect(bounds, rx, ry, paintOf(renderState));
	}

	/**
	 * Pushes a clip rectangle. Every pushClip needs a matching popClip. It shares the canvas save
	 * stack with reset() and finish(), so the calls must nest.
	 */
	@Override
	public void pushClip(int x, int y, int width, int height) {
		canvas.save();
		canvas.clipRect(x, y, x + width, y + height);
	}

	/**
	 * Pops the clip pushed by the matching pushClip.
	 */
	@Override
	public void popClip() {
		canvas.restore();
	}

	/**
	 * A line segment from (x1, y1) to (x2, y2).
	 */
	@Override
	public void drawLine(int x1, int y1, int x2, int y2, StyleSettings state) {
		float offset = strokeOffset(state);

		// Non-solid lines go through a Path with no half-pixel offset, and a new Path is allocated
		// on each call.
		if (state.getLineStyle() != LineStyle.SOLID) {
			Path path = new Path();
			path.moveTo(x1, y1);
			path.lineTo(x2, y2);

			canvas.drawPath(path, paintOf(state));
		} else {
			canvas.drawLine(x1 + offset, y1 + offset, x2 + offset, y2 + offset, paintOf(state));
		}
	}

	@Override
	public void drawBitmap(Image image, int x, int y, StyleSettings style) {
		canvas.drawBitmap(((AndroidBitmap) image).getBitmap(), x, y, paintOf(style));
	}

	@Override
	public void drawBitmapScaled(Image image, int x, int y, int width, int height, StyleSettings style) {
		Bitmap bitmap = ((AndroidBitmap) image).getBitmap();

		srcRect.left = 0;
		srcRect.top = 0;
		srcRect.right = bitmap.getWidth();
		srcRect.bottom = bitmap.getHeight();

		dstRect.left = x;
		dstRect.top = y;
		dstRect.right = x + width;
		dstRect.bottom = y + height;

		canvas.drawBitmap(bitmap, srcRect, dstRect, paintOf(style));
	}

	/**
	 * Draws the width x height part at (sx, sy) of the bitmap at (x, y), turned by rotationx10
	 * tenths of a degree about its centre and with the given alpha (0..255).
	 */
	@Override
	public void drawBitmapRegion(Image picture, int x, int y, int sx, int sy, int width, int height,
			int rotationx10, int alpha, StyleSettings style) {
		Bitmap bitmap = ((AndroidBitmap) picture).getBitmap();

		srcRect.left = sx;
		srcRect.top = sy;
		srcRect.right = sx + width;
		srcRect.bottom = sy + height;

		dstRect.left = x;
		dstRect.top = y;
		dstRect.right = x + width;
		dstRect.bottom = y + height;

		alphaPaint.setAlpha(alpha);
		canvas.save();
		canvas.rotate(rotationx10 / 10f, x + width / 2f, y + height / 2f);
		canvas.drawBitmap(bitmap, srcRect, dstRect, alphaPaint);
		canvas.restore();
	}

	/**
	 * Text at (x, y), placed by the style's alignment. A strike-through style strikes the text through
	 * and an underline style underlines it; only one decoration is drawn and strike-through wins.
	 */
	@Override
	public void drawText(String text, int x, int y, StyleSettings style) {
		int adjustedX = alignTextX(x, text, style);
		int adjustedY = alignVertical(y, style);

		canvas.drawText(text, adjustedX, adjustedY, paintOf(style));

		if (style.isStrikeThrough()) {
			drawStrikeThrough(text, adjustedX, adjustedY, style);
		} else if (style.isUnderline()) {
			drawUnderline(text, adjustedX, adjustedY, style);
		}
	}

	/**
	 * Saves the canvas state; finish restores it.
	 */
	@Override
	public void reset() {
		canvas.save();
	}

	@Override
	public void finish() {
		canvas.restore();
	}

	/**
	 * An oval inside the given box.
	 */
	@Override
	public void drawOval(float x, float y, float width, float height, StyleSettings style) {
		bounds.left = x;
		bounds.top = y;
		bounds.right = x + width;
		bounds.bottom = y + height;

		canvas.drawOval(bounds, paintOf(style));
	}

	@Override
	public void drawPaintable(Paintable shape, StyleSettings style) {
		canvas.drawPath(((AndroidPolygon) shape).getPath(), paintOf(style));
	}

	/**
	 * An arc of the oval inside the given box, from startAngle over sweepAngle degrees.
	 */
	@Override
	public void drawArc(float x, float y, float width, float height, float startAngle, float sweepAngle, StyleSettings style) {
		bounds.left = x;
		bounds.top = y;
		bounds.right = x + width;
		bounds.bottom = y + height;
		// Angles are truncated to whole degrees, so 45.9 becomes 45. useCenter is true, so the arc
		// is drawn as a pie wedge.
		canvas.drawArc(bounds, (int) startAngle, (int) sweepAngle, true, paintOf(style));
	}

	/**
	 * Rotates the canvas by degrees about the point (px, py).
	 */
	@Override
	public void rotate(double degrees, double px, double py) {
		canvas.rotate((float) degrees, (float) px, (float) py);
	}
}

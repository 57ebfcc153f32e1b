package com.weltevia.androidgraphics.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;

import com.weltevia.androidutil.accessor.DeviceInfo;
import com.weltevia.base.ui.FillStyle;
import com.weltevia.base.ui.Image;
import com.weltevia.base.ui.LineStyle;
import com.weltevia.base.ui.PathShape;
import com.weltevia.base.ui.RenderState;
import com.weltevia.base.ui.Renderer;
import com.weltevia.base.ui.TextAlignment;

/**
 * Draws through an android Canvas. setCanvas must be called before any draw call. Every
 * RenderState passed in must be a PaintHolder and every Image a BitmapHolder, or the casts throw
 * ClassCastException.
 */
public class CanvasRenderer extends Renderer {

	private Canvas canvas;

	private Paint fillPaint;

	private Paint strokePaint;

	private Paint textPaint;

	private PaintHolder styleHolder;

	/**
	 * srcRect, dstRect and bounds are reused by every draw call to avoid allocating per draw, so
	 * one renderer must not be used from two threads at once.
	 */
	private Rect srcRect = new Rect();

	private Rect dstRect = new Rect();

	private RectF bounds = new RectF();

	private float strokeOffset;

	private boolean halfPixelEnabled;

	public CanvasRenderer() {
		// The device flag only gates the half-pixel offset in drawRoundRect. strokeRect, drawRect
		// and solid drawLine always apply it.
		halfPixelEnabled = !DeviceInfo.skipsHalfPixelOffset();
	}

	public void setCanvas(Canvas canvas) {
		this.canvas = canvas;
	}

	@Override
	public void setFillStyle(RenderState style) {
		super.setFillStyle(style);
		fillPaint = ((PaintHolder) style).getPaint();
		// Anti-aliasing is switched off on the style's shared Paint itself, so it stays off for
		// anything else that draws with that Paint.
		fillPaint.setAntiAlias(false);
	}

	@Override
	public void setStrokeStyle(RenderState style) {
		super.setStrokeStyle(style);
		// Odd line widths are shifted half a pixel so a stroke covers whole pixels. For example,
		// width 1 at x = 3 is drawn at 3.5 and fills only pixel column 3, not half of columns 2
		// and 3.
		strokeOffset = style.getLineWidth() % 2 == 1 ? 0.5f : 0f;
		strokePaint = ((PaintHolder) style).getPaint();
		strokePaint.setAntiAlias(false);
	}

	@Override
	public void setTextStyle(RenderState style) {
		super.setTextStyle(style);
		styleHolder = (PaintHolder) style;
		textPaint = styleHolder.getPaint();
	}

	@Override
	public void fillRect(int x, int y, int width, int height) {
		canvas.drawRect(x, y, x + width, y + height, fillPaint);
	}

	@Override
	public void strokeRect(int x, int y, int width, int height) {
		canvas.drawRect(x + strokeOffset, y + strokeOffset, x + width + strokeOffset, y + height + strokeOffset, strokePaint);
	}

	@Override
	public void drawRect(int x, int y, int width, int height, RenderState state) {
		Paint p = ((PaintHolder) state).getPaint();

		if (state.getFillStyle() == FillStyle.FILL) {
			canvas.drawRect(x, y, x+width, y+height, p);
		} else {
			float offset = state.getLineWidth() % 2 == 1 ? 0.5f : 0;
			canvas.drawRect(x + offset, y + offset, x + width + offset, y + height + offset, p);
		}
	}

	@Override
	public void drawRoundRect(int x, int y, int width, int height, int rx, int ry, RenderState renderState) {
		// The offset depends only on line width, so it also shifts a filled round rect when the
		// width is odd.
		float offset = halfPixelEnabled && renderState.getLineWidth() % 2 == 1 ? 0.5f : 0f;
		bounds.left = x + offset;
		bounds.top = y + offset;
		bounds.right = x + width + offset;
		bounds.bottom = y + height + offset;
		canvas.drawRoundRect(bounds, rx, ry, ((PaintHolder) renderState).getPaint());
	}

	@Override
	public void pushClip(int x, int y, int width, int height) {
		// Every pushClip needs a matching popClip. It shares the canvas save stack with save() and
		// restore(), so the calls must nest.
		canvas.save();
		canvas.clipRect(x, y, x + width, y + height);
	}

	@Override
	public void popClip() {
		canvas.restore();
	}

	@Override
	public void drawLine(int x1, int y1, int x2, int y2, RenderState state) {
		float offset = state.getLineWidth() % 2 == 1 ? 0.5f : 0f;

		// Non-solid lines go through a Path with no half-pixel offset, and a new Path is allocated
		// on each call.
		if (state.getLineStyle() != LineStyle.SOLID) {
			Path path = new Path();
			path.moveTo(x1, y1);
			path.lineTo(x2, y2);

			canvas.drawPath(path, ((PaintHolder) state).getPaint());
		} else {
			canvas.drawLine(x1 + offset, y1 + offset, x2 + offset, y2 + offset, ((PaintHolder) state).getPaint());
		}
	}

	@Override
	public void drawImage(Image image, int x, int y) {
		canvas.drawBitmap(((BitmapHolder) image).getBitmap(), x, y, null);
	}

	@Override
	public void drawScaledImage(Image image, int x, int y, int width, int height) {
		Bitmap bitmap = ((BitmapHolder) image).getBitmap();

		srcRect.left = 0;
		srcRect.top = 0;
		srcRect.right = bitmap.getWidth();
		srcRect.bottom = bitmap.getHeight();

		dstRect.left = x;
		dstRect.top = y;
		dstRect.right = x + width;
		dstRect.bottom = y + height;

		canvas.drawBitmap(bitmap, srcRect, dstRect, null);
	}

	@Override
	public void drawImagePart(Image picture, int x, int y, int width, int height, int sx, int sy, int sWidth, int sHeight) {
		Bitmap bitmap = ((BitmapHolder) picture).getBitmap();

		srcRect.left = sx;
		srcRect.top = sy;
		srcRect.right = sx + sWidth;
		srcRect.bottom = sy + sHeight;

		dstRect.left = x;
		dstRect.top = y;
		dstRect.right = x + width;
		dstRect.bottom = y + height;

		canvas.drawBitmap(bitmap, srcRect, dstRect, null);
	}

	@Override
	public void drawText(String text, int x, int y) {
		canvas.drawText(text, x, y, textPaint);
	}


    @Override
	public void drawStyledText(String text, int x, int y, RenderState style) {
		PaintHolder holder = (PaintHolder) style;
		Paint p = holder.getPaint();
		int adjustedX = x;
		int adjustedY;

		// Right alignment is left to the Paint. The Paint's previous alignment is restored
		// afterwards because the Paint is shared with other callers. adjustedX stays x, so
		// decorations are drawn from the right edge.
		if (!(holder.usesManualAlignment()) && style.getTextAlignment() == TextAlignment.RIGHT) {
			Paint.Align alignment = p.getTextAlign();
			p.setTextAlign(Paint.Align.RIGHT);

			adjustedY = alignY(y, style);

			canvas.drawText(text, x, adjustedY, p);
			p.setTextAlign(alignment);
		} else {
			adjustedX = alignX(x, text, style);
			adjustedY = alignY(y, style);

			canvas.drawText(text, adjustedX, adjustedY, p);
		}

		// Only one decoration is drawn. The primary one wins when both are set.
		if (style.hasPrimaryDecoration()) {
			drawPrimaryDecoration(text, adjustedX, adjustedY, style);
		} else if (style.hasSecondaryDecoration()) {
			drawSecondaryDecoration(text, adjustedX, adjustedY, style);
		}
	}

	@Override
	public void save() {
		canvas.save();
	}

	@Override
	public void restore() {
		canvas.restore();
	}

	@Override
	public void drawOval(float x, float y, float width, float height, RenderState style) {
		bounds.left = x;
		bounds.top = y;
		bounds.right = x + width;
		bounds.bottom = y + height;

		canvas.drawOval(bounds, ((PaintHolder) style).getPaint());
	}

	@Override
	public void drawPath(PathShape shape, RenderState style) {
		canvas.drawPath(((PathHolder) shape).getPath(), ((PaintHolder) style).getPaint());
	}

	@Override
	public void drawArc(float x, float y, float width, float height, float startAngle, float sweepAngle, RenderState style) {
		bounds.left = x;
		bounds.top = y;
		bounds.right = x + width;
		bounds.bottom = y + height;
		// Angles are truncated to whole degrees, so 45.9 becomes 45. useCenter is true, so the arc
		// is drawn as a pie wedge.
		canvas.drawArc(bounds, (int) startAngle, (int) sweepAngle, true,((PaintHolder) style).getPaint());
	}

	@Override
	public void rotate(double degrees, double px, double py) {
		canvas.rotate((float) degrees, (float) px, (float) py);
	}
}

/*
 * Bridges the Android view system to the game's MainController. attach must run before the first
 * size change or draw, since onSizeChanged and onDraw call the controller without a null check.
 * Each onDraw points the shared CanvasRenderer at that frame's canvas and asks the controller to
 * process a frame; the controller's drawing calls then come back through the InputCanvas methods
 * below and go to that renderer. repaint marks a full repaint in the shared RenderState, and
 * onDraw clears it. Touches become one TouchGesture per touch and key presses become characters,
 * both for listeners the controller sets.
 */
package com.weltevia.androidgraphics.impl;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.weltevia.androidutil.monetization.AndroidPlatform;
import com.weltevia.app.platform.CharListener;
import com.weltevia.app.platform.Platform;
import com.weltevia.game.screen.MainController;
import com.weltevia.gui.graphics.Image;
import com.weltevia.gui.graphics.InputCanvas;
import com.weltevia.gui.graphics.Paintable;
import com.weltevia.gui.graphics.StyleSettings;
import com.weltevia.gui.graphics.TouchEvent;
import com.weltevia.gui.graphics.TouchGesture;
import com.weltevia.gui.graphics.TouchListener;

import engine.RenderState;

/**
 * The view the whole game draws on. It is the controller's frame ticker: onDraw paints the
 * current frame through a CanvasRenderer, touches become TouchGestures for the touch listener and
 * typed characters go to the char listener.
 */
public class AndroidMainView extends View implements InputCanvas {

    /**
     * Paints one frame onto a canvas; the partial overlay paints through it too.
     */
    public interface Painter {
        void paint(Canvas canvas);
    }

    /**
     * Optional overlay; when it is set before attach, it is given the same scene state and frame
     * painter as this view.
     */
    public static AndroidPartialView partialView;

    /**
     * One renderer reused for every frame; it draws onto whichever canvas framePainter last handed
     * it.
     */
    private final CanvasRenderer renderer = new CanvasRenderer();
    /**
     * Repaint bookkeeping shared with the partial view; each full draw clears fullRepaintPending
     * and resets partialFrames to zero.
     */
    private final RenderState scene = new RenderState();
    private MainController controller;
    private TouchListener touchListener;
    private CharListener charListener;
    /**
     * The touch in progress, created on ACTION_DOWN and updated by the later events of the same
     * touch.
     */
    private TouchGesture gesture;

    /**
     * Setting the canvas before processFrame makes every draw call the controller issues during
     * the frame land on this frame's canvas.
     */
    private final Painter framePainter = new Painter() {
        @Override
        public void paint(Canvas canvas) {
            renderer.setCanvas(canvas);
            controller.processFrame();
        }
    };

    public AndroidMainView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Becoming the frame ticker lets the controller ask for redraws through repaint; the partial
     * view, if any, is attached with the shared scene.
     */
    public void attach(MainController controller, Activity activity) {
        this.controller = controller;
        controller.setFrameTicker(this);
        if (partialView != null) {
            partialView.attach(scene, framePainter, this);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The decorations of the new orientation must be known before the controller sizes the
        // screens.
        ((AndroidPlatform) Platform.adapter).computeScreenDecorations(h >= w);
        // Square sizes count as portrait, since h >= w is passed above; the controller always
        // fills the whole view from its origin.
        controller.setSize(w, h);
        controller.setPosition(0, 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A full frame has just been drawn, so the pending flag and the count of partial frames
        // since the last full one are cleared afterwards.
        framePainter.paint(canvas);
        scene.fullRepaintPending = false;
        scene.partialFrames = 0;
    }

    /**
     * May be called from any thread.
     */
    @Override
    public void repaint() {
        // The flag is set before postInvalidate so the resulting onDraw sees a full repaint
        // pending; postInvalidate, unlike invalidate, may be called off the UI thread.
        scene.fullRepaintPending = true;
        postInvalidate();
    }

    @Override
    public void setTouchListener(TouchListener listener) {
        touchListener = listener;
    }

    @Override
    public void setCharListener(CharListener charListener) {
        this.charListener = charListener;
    }

    /**
     * The first pointer drives the gesture; a second one is carried along for pinches.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Pointer index 0 is truncated to whole pixels and feeds every case, including POINTER_UP
        // events caused by other fingers.
        int x = (int) event.getX(0);
        int y = (int) event.getY(0);
        switch (event.getActionMasked()) {
        case MotionEvent.ACTION_DOWN:
            // The other cases reuse this gesture, so they rely on a DOWN having started the touch.
            gesture = new TouchGesture(x, y);
            break;
        case MotionEvent.ACTION_MOVE:
            gesture.move(x, y);
            // The second pointer moves only if one was registered and Android still reports at
            // least two pointers.
            if (gesture.getSecondPointer() != null && event.getPointerCount() > 1) {
                gesture.getSecondPointer().move((int) event.getX(1), (int) event.getY(1));
            }
            break;
        case MotionEvent.ACTION_POINTER_DOWN:
            // Only the second finger down (action index 1) becomes the second pointer; a third
            // finger is not tracked.
            if (event.getActionIndex() == 1) {
                gesture.setSecondPointer(new TouchEvent((int) event.getX(1), (int) event.getY(1)));
            }
            break;
        case MotionEvent.ACTION_POINTER_UP:
            // Any extra finger lifting clears the second pointer, even a third finger that was
            // never tracked.
            gesture.setSecondPointer(null);
            break;
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
            // A cancel ends the gesture like a release, at the first pointer's position.
            gesture.release(x, y);
            break;
        default:
            // Other actions are reported as unhandled and reach no listener.
            return false;
        }
        // The listener gets the same gesture object on each event of a touch, so it sees the
        // touch's accumulated state.
        if (touchListener != null) {
            touchListener.onTouch(gesture);
        }
        return true;
    }

    /**
     * Hands typed characters to the char listener on key down; the delete key gives a backspace.
     */
    public void onKeyEvent(KeyEvent event) {
        // Key-up events are ignored, so each press yields at most one character.
        if (charListener != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            // getUnicodeChar gives 0 for keys without a character, such as arrows, and the check
            // below drops those; the delete key becomes '\b', which is 8.
            int c = event.getKeyCode() == KeyEvent.KEYCODE_DEL ? '\b' : event.getUnicodeChar();
            if (c != 0) {
                charListener.onCharSelected((char) c);
            }
        }
    }

    // The Painter calls go to the canvas of the frame being drawn.

    @Override
    public void rotate(double degrees, double px, double py) {
        renderer.rotate(degrees, px, py);
    }

    @Override
    public void drawArc(float x, float y, float width, float height, float startAngle, float sweepAngle, StyleSettings ss) {
        renderer.drawArc(x, y, width, height, startAngle, sweepAngle, ss);
    }

    @Override
    public void drawOval(float x, float y, float width, float height, StyleSettings ss) {
        renderer.drawOval(x, y, width, height, ss);
    }

    @Override
    public void pushClip(int x, int y, int width, int height) {
        renderer.pushClip(x, y, width, height);
    }

    @Override
    public void drawRect(int x, int y, int width, int height, StyleSettings ss) {
        renderer.drawRect(x, y, width, height, ss);
    }

    @Override
    public void drawRoundRect(int x, int y, int width, int height, int rx, int ry, StyleSettings ss) {
        renderer.drawRoundRect(x, y, width, height, rx, ry, ss);
    }

    @Override
    public void drawBitmapRegion(Image bmp, int destX, int destY, int x, int y, int width, int height,
            int rotationx10, int alpha, StyleSettings ss) {
        renderer.drawBitmapRegion(bmp, destX, destY, x, y, width, height, rotationx10, alpha, ss);
    }

    @Override
    public void drawBitmapScaled(Image bitmap, int i, int j, int width, int height, StyleSettings ss) {
        renderer.drawBitmapScaled(bitmap, i, j, width, height, ss);
    }

    @Override
    public void drawBitmap(Image bitmap, int i, int j, StyleSettings ss) {
        renderer.drawBitmap(bitmap, i, j, ss);
    }

    @Override
    public void drawPaintable(Paintable drawable, StyleSettings ss) {
        renderer.drawPaintable(drawable, ss);
    }

    @Override
    public void drawText(String text, int x, int y, StyleSettings ss) {
        renderer.drawText(text, x, y, ss);
    }

    @Override
    public void drawLine(int x1, int y1, int x2, int y2, StyleSettings ss) {
        renderer.drawLine(x1, y1, x2, y2, ss);
    }

    @Override
    public void drawBitmapTiled(Image bmp, int xOffset, int yOffset, int width, int height, StyleSettings ss) {
        renderer.drawBitmapTiled(bmp, xOffset, yOffset, width, height, ss);
    }

    @Override
    public void drawTextOutline(String text, int x, int y, StyleSettings ss) {
        renderer.drawTextOutline(text, x, y, ss);
    }

    @Override
    public void popClip() {
        renderer.popClip();
    }

    @Override
    public void reset() {
        renderer.reset();
    }

    @Override
    public void finish() {
        // Ends the frame on the renderer, after all draw calls of the frame have been forwarded to
        // it.
        renderer.finish();
    }
}

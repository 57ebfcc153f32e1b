/*
 * A transparent overlay view that paints partial updates through a painter shared with the main
 * view. attach must run before the first draw, since onDraw uses all three fields.
 */
package com.weltevia.androidgraphics.impl;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import engine.RenderState;

public class AndroidPartialView extends View {
    
    private RenderState scene;
    private AndroidMainView.Painter painter;
    private AndroidMainView mainView;
    
    public AndroidPartialView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.TRANSPARENT);
        // Registers this instance in a static field of the main view as soon as it is inflated.
        AndroidMainView.partialView = this;
    }


    public void attach(RenderState scene, AndroidMainView.Painter painter, AndroidMainView mainView) {
        this.scene = scene;
        this.painter = painter;
        this.mainView = mainView;
        // Starts hidden; GONE also removes it from layout until it is made visible.
        setVisibility(RelativeLayout.GONE);
    }

    
    @Override 
    protected void onDraw(Canvas canvas) {
        // A full repaint is pending, so hand it to the main view as well
        if (scene.fullRepaintPending) {
            System.out.println("WARNING: Partial onDraw() called but full repaint expected");
            mainView.invalidate();
        }
        painter.paint(canvas);
        // Runs only after painting, so the scene is notified once the canvas holds the partial
        // frame.
        scene.onPartialPaintDone();
    }

}

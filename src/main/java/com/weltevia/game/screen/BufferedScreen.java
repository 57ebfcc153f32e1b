/*
 * Holds two layout layers for one screen and shows one at a time, picked by orientation on each
 * size change; drawing, touches and position all go to the active layer. initLayers must run
 * before paint or onTouch, because activeLayer is null until then.
 */
package com.weltevia.game.screen;

import com.weltevia.gui.graphics.Painter;
import com.weltevia.gui.graphics.TouchGesture;
import com.weltevia.layout.LayoutPanel;

public class BufferedScreen extends Screen {
    protected LayoutPanel primaryLayer;
    protected LayoutPanel secondaryLayer;
    protected LayoutPanel activeLayer;
    
    public BufferedScreen(String code) {
        super(code);
    }
    
    /**
     * The portrait layer starts active, and setSize can switch layers only once this has run.
     */
    public void initLayers() {
        primaryLayer = new LayoutPanel(this, true);
        secondaryLayer = new LayoutPanel(this, true);
        activeLayer = primaryLayer;
    }
    
    /**
     * Each layer gets its own ad banner through onAnswer.
     */
    protected void addLayers() {
        onAnswer(primaryLayer);
        onAnswer(secondaryLayer);
    }
    
    @Override
    public void setSize(int width, int height) {
        super.setSize(width, height);
        if(activeLayer != null) {
            // Portrait uses the primary layer, landscape the secondary one
            boolean portrait = (height >= width);
            activeLayer = portrait?primaryLayer:secondaryLayer;
            // Only the newly active layer is resized; the other keeps its old size until an
            // orientation change selects it again.
            activeLayer.setSize(width, height);
        }
    }
    
    @Override
    public void setPosition(int left, int top) {
        super.setPosition(left, top);
        if(activeLayer != null) {
            activeLayer.setPosition(left, top);
        }
    }
    
    @Override
    public void paint(Painter graphics) {
        activeLayer.paint(graphics);
    }
    
    @Override
    public void onTouch(TouchGesture gesture) {
        activeLayer.onTouch(gesture);
    }
}

/*
 * Base for every full screen: a parentless widget that prefixes its name with the current app
 * code, can add an ad banner to a layer, and turns registered panels on in onLayout and off in
 * onUpdate. Once a banner is added it listens for platform state changes, and it toggles the
 * banner only while it is the current screen.
 */
package com.weltevia.game.screen;

import com.weltevia.config.AppRegistry;
import com.weltevia.gui.graphics.SoftKey;
import com.weltevia.app.platform.Platform;
import com.weltevia.app.platform.ScreenMetrics;
import com.weltevia.app.platform.StateListener;
import com.weltevia.layout.LayoutPanel;
import com.weltevia.views.AdBannerPanel;
import com.weltevia.views.ControlledPanel;
import com.weltevia.ui.widget.Widget;

import java.util.ArrayList;

public abstract class Screen extends Widget implements StateListener {
    private boolean fullscreenShown;
    private String name;
    /**
     * Panels switched on and off with this screen; because it is an ArrayList, a panel added twice
     * is switched twice, and removeListener removes one entry.
     */
    private ArrayList<ControlledPanel> listeners = new ArrayList<ControlledPanel>();

    public Screen(String screenName) {
        super(null);
        setName(screenName);
    }
    
    public String getName() {
        return name;
    }
    
    public void setName(String name) {
        // Prefix the name with the current app's code when one is registered
        if(AppRegistry.getCurrentApp() != null) {
            // An app code of xy turns Main into xy_Main.
            this.name = AppRegistry.getCurrentApp().appCode + "_" + name;
        } else {
            this.name = name;
        }
    }
    
    public boolean isFullscreen() {
        return fullscreenShown;
    }
    
    public boolean isLandscape() {
        return height >= width;        
    }
    
    public void onEventRecorded(ControlledPanel panel) {
        listeners.add(panel);
    }
    
    public void removeListener(ControlledPanel panel) {
        listeners.remove(panel);
    }
    
    public void onAnswer(LayoutPanel layer) {
        ScreenMetrics metrics = Platform.adapter.getScreenInfo();
        // Small phones and builds with ads off get no banner, and fullscreenShown stays false.
        if(AppRegistry.adsEnabled && metrics.sizeClass != ScreenMetrics.SizeClass.SMALL_PHONE) {
            fullscreenShown = true;
            AdBannerPanel adBanner = AdBannerPanel.getInstance(this);
            adBanner.loadAds();
            layer.addChild(adBanner, -1, 2);
            Platform.adapter.addStateListener(this);
        }
    }
    
    /**
     * True only when all four hold: ads on, a banner added, the banner visible and an active
     * session.
     */
    public boolean isFullscreenReady() {
        return AppRegistry.adsEnabled && fullscreenShown && AdBannerPanel.getInstance(this).getVisible() && Platform.adapter.isSessionActive();
    }
    
    @Override
    public void onLayout() {
        // The banner is enabled only when one was added, ads are on and the session is active;
        // otherwise it is disabled.
        if(fullscreenShown && AppRegistry.adsEnabled && Platform.adapter.isSessionActive()) {
            AdBannerPanel.getInstance(this).setEnabled(true);
        } else {
            AdBannerPanel.getInstance(this).setEnabled(false);            
        }
        for(ControlledPanel panel : listeners) {
            panel.setActive(true);
        }
    }
    
    @Override
    public void onUpdate() {
        for(ControlledPanel panel : listeners) {
            panel.setActive(false);
        }
    }
    
    public boolean onSoftKey(SoftKey key) {
        return false;
    }
    
    @Override
    public void onStateChanged(boolean active) {
        // Ignored unless this screen is current, so hidden screens leave the banner alone.
        if(MainControllerHolder.mainController.getCurrentScreen() == this) {
            AdBannerPanel.getInstance(this).setEnabled(active);
            MainControllerHolder.mainController.requestRedraw();
        }        
    }
}

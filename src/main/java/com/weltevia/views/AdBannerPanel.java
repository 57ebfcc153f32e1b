/*
 * Singleton banner that either shows an in-house promotion or hosts a platform ad node created by
 * loadAds. The promotion is an image and wrapped text laid out over a vertical gradient, with the
 * image chosen by app and UI language. In ad mode the native node is sized, positioned and bound
 * to the painter. Whether it shows depends on the visible flag together with adLoaded or a paid
 * app. The AdListener callbacks update adLoaded and the banner height as ads arrive or fail.
 */
package com.weltevia.views;

import com.weltevia.app.platform.Colors;
import com.weltevia.app.platform.Platform;
import com.weltevia.app.platform.PlatformType;
import com.weltevia.app.platform.ScreenMetrics;
import com.weltevia.callback.Screen;
import com.weltevia.callback.Token;
import com.weltevia.callback.ValueListener;
import com.weltevia.config.AppRegistry;
import com.weltevia.game.screen.MainControllerHolder;
import com.weltevia.gui.graphics.Color;
import com.weltevia.gui.graphics.FillMode;
import com.weltevia.gui.graphics.Painter;
import com.weltevia.gui.graphics.StyleSettings;
import com.weltevia.layout.LayoutPanel;
import com.weltevia.ui.widget.ImageWidget;
import com.weltevia.ui.widget.TextPanel;
import com.weltevia.ui.widget.Widget;

public class AdBannerPanel extends Widget {
	/**
	 * Must be set before the first getInstance call, since only the constructor builds the
	 * promotion widgets and paints.
	 */
	public static boolean promoEnabled = false;
	private static AdBannerPanel instance;
	private Screen adView;
	private boolean visible = true;
	private boolean adLoaded;
	private LayoutPanel layout;
	private ImageWidget promoView;
	private TextPanel promoText;
	private StyleSettings backgroundPaint;
	private Color gradientEnd;
	private Color gradientStart;
	private String language;

	private AdBannerPanel(Widget parent) {
		super(parent);
		setBackgroundColor(Colors.black);
		// The banner starts disabled; setVisible enables it once an ad has loaded or the app is
		// paid.
		super.setEnabled(false);

		if (promoEnabled) {
			layout = new LayoutPanel(this, false);
			promoView = new ImageWidget(this);
			promoText = new TextPanel(this);
			promoText.setWordWrap(true);
			promoText.setBackgroundColor((Color) null);
			// The image width units match the banner heights used in setSize: 90 on tablets, 50
			// otherwise.
			layout.addChild(promoView, Platform.adapter.getScreenInfo().isTablet() ? 90 : 50, 2);
			layout.addChild(promoText, 100, 1);

			updatePromoImage();

			backgroundPaint = Platform.adapter.createStyle();
			backgroundPaint.setFillMode(FillMode.FILL);
			gradientStart = Platform.adapter.createColor(255, 200, 255, 200);
			gradientEnd = Platform.adapter.createColor(255, 50, 255, 50);
		}
	}

	private void updatePromoImage() {
		int appId = AppRegistry.getCurrentApp().getPromotedAppId();
		// The language is remembered so that setSize can reload the image after the UI language
		// changes.
		language = AppRegistry.uiLanguageCode;
		String folder = AppRegistry.getAppById(appId).appCode;
		// Lookup order is the app's language image, then its English image, then the app icon. For
		// folder abc and language DE, abc-DE.jpg is tried first, then abc-EN.jpg.
		String resourceName = "promoicons/" + folder + "/" + folder + "-" + language + ".jpg";
		if (!Platform.adapter.assetExists("Drawables", resourceName)) {
			resourceName = "promoicons/" + folder + "/" + folder + "-EN.jpg";
			if (!Platform.adapter.assetExists("Drawables", resourceName)) {
				resourceName = "icons/" + AppRegistry.getAppById(appId).iconName + ".jpg";
			}
		}
		promoView.setImagePath(resourceName);
		promoText.setText("<B>New Brightleaf word game!  A fun game to guess the word behind the picture</B>");
	}

	public static AdBannerPanel getInstance(Widget parent) {
		if (instance == null) {
			// Built only on the first call and shared afterwards.
			instance = new AdBannerPanel(null);
		}
		return instance;
	}

	public void loadAds() {
		adView = Platform.adapter.getAdController().createNode(new AdListener());
	}

	public boolean getVisible() {
		return visible;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
		// The banner is enabled only when visible and either an ad has loaded or the app is paid.
		setEnabled(visible && (adLoaded || AppRegistry.getCurrentApp().paid));
	}

	@Override
	public void setSize(int width, int height) {
		this.width = width;
		if (promoEnabled) {
			ScreenMetrics metrics = Platform.adapter.getScreenInfo();
			// In promotion mode the passed height is replaced by a fixed unit height, or on
			// Android with an ad node by that node's getIndex value.
			height = metrics.unitsToPixelsY(metrics.isTablet() ? 90 : 50);
			if (Platform.adapter.getPlatform() == PlatformType.SWING) {
				layout.updateChild(promoView, metrics.isTablet() ? 90 : 50, 2);
			} else if (Platform.adapter.getPlatform() == PlatformType.ANDROID && adView != null) {
				height = adView.getIndex();
			}
			layout.setSize(width, height);
			
			if (!language.equals(AppRegistry.uiLanguageCode)) {
				updatePromoImage();
			}
		} else if (!visible || (!adLoaded && !AppRegistry.getCurrentApp().paid)) {
			return;
		}
		if (adView != null) {
			adView.setExtent(width, height);
		}

	}

	@Override
	public void setPosition(int left, int top) {
		super.setPosition(left, top);
		if (promoEnabled) {
			layout.setPosition(left, top);
		} else if (adView != null) {
			adView.setOffset(left, top);
		}
	}
	
	@Override
	public void paint(Painter painter) {
		if (visible && isEnabled()) {
			super.paint(painter);
			if (promoEnabled) {
				int height = layout.getHeight();
				// The gradient runs from the top edge down through the layout's height.
				backgroundPaint.setGradient(gradientStart, left, top, gradientEnd, left, top + height);
				painter.drawRect(left, top, width, height, backgroundPaint);
				layout.paint(painter);
			} else if (adView != null) {
				adView.bind(painter);
			}
		}
	}

	@Override
	public void setEnabled(boolean enabled) {
		// Folding in visible keeps a hidden banner and its ad node disabled whatever is requested.
		super.setEnabled(enabled && visible);
		if (adView != null) {
			adView.setVisible(enabled && visible);
		}
	}
	
	@Override
	public final int getPreferredHeight() {
		return 0;
	}
	
	private class AdListener implements ValueListener {
		/**
		 * -10 matches no reported height, so the first report always triggers a relayout.
		 */
		int lastReportedHeight = -10;

		@Override
		public void notifyInt(Token token, int height) {
			final int defaultHeight = 50;
			
			System.out.println("Adview: MyAdListener: onReceiveAd called with height: " + height);
			// On iOS the listener sets the banner height itself; on other platforms it only asks
			// for a new layout when the height changes.
			if (Platform.adapter.getPlatform() == PlatformType.IOS) {
				// iOS may report 0. The height then falls back to 90 units on tablets and 50
				// otherwise, as ScreenMetrics sizes the banner.
				if (height == 0) {
					ScreenMetrics metrics = Platform.adapter.getScreenInfo();
					height = metrics.unitsToPixelsY(metrics.isTablet() ? 90: defaultHeight);
				}
				adLoaded = true;
				// Disable the banner unless the current screen allows it
				if (!MainControllerHolder.mainController.getCurrentScreen().isFullscreen()) {
					setEnabled(false);
				}
				// Only a positive height that differs from the current one is stored and triggers
				// a relayout.
				if (AdBannerPanel.this.height != height && height > 0) {
					AdBannerPanel.this.height = height;
					MainControllerHolder.mainController.cancelTouchTarget(AdBannerPanel.this);
				}
			} else {
				// Just notify layout manager to layout components again
				if (lastReportedHeight != height) {
					MainControllerHolder.mainController.cancelTouchTarget(AdBannerPanel.this);
					lastReportedHeight = height;
				}
			}
		}

		@Override
		public void notifyString(Token token, String value) {
			System.out.println("onFailedToReceiveAd: " + value);
			if (Platform.adapter.getPlatform() == PlatformType.IOS) {
				MainControllerHolder.mainController.cancelTouchTarget(AdBannerPanel.this);
			}
			// A failure clears adLoaded but leaves the current enabled state as it is.
			adLoaded = false;
		}
	}

}

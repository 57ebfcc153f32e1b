/*
 * Builds a full-screen notice that shows a release message for the current app, optionally
 * followed by a tappable promotion of another app, with OK and don't-show-again buttons at the
 * bottom. The constructor nests a scrolling panel inside an outer panel and fills both, and the
 * screen passes its size, position, touch and paint calls on to that outer panel. Both buttons
 * close the screen by setting the main controller's screen to null. The dismiss button first
 * stores false under "newMessage.showAgain".
 */
package com.weltevia.b.o.gamescreen;

import com.weltevia.config.AppConfig;
import com.weltevia.config.AppRegistry;
import com.weltevia.config.Store;
import com.weltevia.gui.graphics.Alignment;
import com.weltevia.gui.graphics.Painter;
import com.weltevia.gui.graphics.TouchGesture;
import com.weltevia.app.platform.ActionType;
import com.weltevia.app.platform.Colors;
import com.weltevia.app.platform.Constants;
import com.weltevia.app.platform.Platform;
import com.weltevia.app.platform.ScreenMetrics;
import com.weltevia.game.state.AppSettings;
import com.weltevia.layout.ChoiceRow;
import com.weltevia.layout.LayoutPanel;
import com.weltevia.game.screen.MainControllerHolder;
import com.weltevia.game.screen.Screen;
import com.weltevia.ui.widget.BorderStyle;
import com.weltevia.ui.widget.BorderedImage;
import com.weltevia.ui.widget.ClickableWidget;
import com.weltevia.ui.widget.ItemListener;
import com.weltevia.ui.widget.ScrollView;
import com.weltevia.ui.widget.Spacer;
import com.weltevia.ui.widget.TextLabel;
import com.weltevia.ui.widget.TextPanel;
import com.weltevia.ui.widget.Widget;

public class WhatsNewWindow extends Screen
{
	/**
	 * Static, so every instance shares it; this class only stores and returns it through the
	 * accessors below.
	 */
	private static boolean suppressed = false;

	private LayoutPanel outerPanel;
	private ScrollView contentPanel;
	private LayoutPanel innerPanel;
	private TextLabel titleLabel;
	private TextPanel messageText;

	private class OkListener implements ItemListener
	{
		@Override
		public void onItemSelected(ClickableWidget w)
		{
			// Closing only clears the current screen and saves nothing, so the notice can appear
			// again.
			MainControllerHolder.mainController.setScreen((Screen)null);
		}
	}

	private class DismissListener implements ItemListener
	{
		@Override
		public void onItemSelected(ClickableWidget w)
		{
			// Storing false under this key before closing is what keeps the don't-show-again
			// choice after this screen is gone.
			AppSettings.getInstance().getStore().putBoolean("newMessage.showAgain", false);
			MainControllerHolder.mainController.setScreen((Screen)null);
		}
	}

	private class PromoListener implements ItemListener
	{
		/**
		 * Used as the second store-URL flag unless the app is a hot app; the constructor always
		 * creates this listener with true.
		 */
		boolean shownFlag;

		public PromoListener(boolean shown)
		{
			shownFlag = shown;
		}

		@Override
		public void onItemSelected(ClickableWidget w)
		{
			try
			{
				AppConfig appData = AppRegistry.getAppById(AppRegistry.getCurrentApp().getPromotedAppId());

				// hotApp is true only for Amazon-exclusive apps on the Amazon store, and it
				// forces the second store flag to false.
				boolean hotApp = AppRegistry.store == Store.AMAZON && appData.amazonExclusive;
				// For example, shownFlag true with hotApp false passes (store, true, false), while
				// hotApp true passes (store, false, true).
				String url = appData.getStoreUrl(AppRegistry.store, shownFlag && !hotApp, hotApp);

				// When no URL comes back, the tap does nothing.
				if (url != null)
				{
					Platform.adapter.handleAction(MainControllerHolder.mainController.getTag(), ActionType.FOLLOW_URL, new String[] { url });
				}
			}
			catch (NumberFormatException e)
			{
				System.out.println("Exception trying to show new app");
				e.printStackTrace();
			}
		}
	}

	/**
	 * parent is used only as the owner of the promo icon image; every other widget is created with
	 * this screen as owner.
	 */
	public WhatsNewWindow(Widget parent, String message, String appName)
	{
		super("WhatsNew");
		setBackgroundColor(Colors.white);

		ScreenMetrics mtx = Platform.adapter.getScreenInfo();

		outerPanel = new LayoutPanel(this, true);

		contentPanel = new ScrollView(outerPanel);
		innerPanel = new LayoutPanel(contentPanel, true);
		innerPanel.setAllowShrink(true);
		contentPanel.setContent(innerPanel);

		titleLabel = new TextLabel(this);
		// The title is the localized heading, a space, then the app name.
		titleLabel.setText(Platform.adapter.getStringById(Constants.DictionaryIds.whatsNewTitle) + " " + appName);

		messageText = new TextPanel(this);
		messageText.setBordered(true);
		messageText.setAlignment(Alignment.LEFT);
		messageText.setWordWrap(true);
		messageText.setText(message);

		// Message goes in the scrolling inner panel
		innerPanel.addChild(messageText,
				-1, 2);

		// Only an ID above zero leads to a promotion being built.
		int appId = AppRegistry.getCurrentApp().getPromotedAppId();

		// Promote another app, except on the OTHER store
		if (appId > 0 && AppRegistry.store != Store.OTHER)
		{
			StringBuilder sb = new StringBuilder();
			int headingId = appId == 31 ? Constants.DictionaryIds.promoHeadingAlt : Constants.DictionaryIds.promoHeading;
			sb.append(Platform.adapter.getStringById(headingId)).append(": ");
			// Localized titles and descriptions sit in pairs starting at string ID 2, so the
			// offset is twice the app's order index; index 3 gives offset 6, title ID 8 and
			// description ID 9.
			int offset = 2*(AppRegistry.indexOfOrderValue(appId));
			String appTitle = Platform.adapter.getStringById(2 + offset);
			String appDescription = Platform.adapter.getStringById(3 + offset);
			// The promo text reads heading, colon, the quoted title inside bold markup, a question
			// mark, then the prompt string.
			sb.append("<B>\"").append(appTitle).append("\"") .append("</B>? ");
			sb.append(Platform.adapter.getStringById(Constants.DictionaryIds.promoPrompt));

			TextPanel appText = new TextPanel(this);
			appText.setAlignment(Alignment.LEFT);
			appText.setWordWrap(true);
			appText.setText(sb.toString());

			// Look for a store-specific promo icon first
			final String uiLanguageCode = AppRegistry.uiLanguageCode;
			AppConfig appConfig = AppRegistry.getAppById(appId);
			String name = appConfig.folderName;
			String ext = appConfig.imageType == 9 ? ".png" : ".jpg";
			// Icon lookup order is promoicons/name/name-uiLanguageCode, then name-en, then
			// icons/iconName.
			String iconFileName = "promoicons/" + name + "/" + name + "-" + uiLanguageCode + ext;

			// Each fallback is tried only when the previous asset is missing from "drawables"; the
			// plain icon path is used without a check.
			if (!Platform.adapter.assetExists("drawables", iconFileName))
			{
				iconFileName = "promoicons/" + name + "/" + name + "-en" + ext;

				if (!Platform.adapter.assetExists("drawables", iconFileName))
				{
					// Fall back on the plain app icon
					iconFileName = "icons/" + appConfig.iconName + ext;
				}
			}

			// Spacer
			innerPanel.addChild(new Spacer(this), 20,
					2);
			innerPanel.addChild(appText, -1, 2);
			// Spacer
			innerPanel.addChild(new Spacer(this), 10,
					2);
			// Inset border panel with icon image
			PromoListener listener = new PromoListener(true);

			BorderedImage iconImage = new BorderedImage(parent, iconFileName, listener);
			iconImage.setScaleMode(BorderedImage.FIT_BOTH);
			LayoutPanel imagePanel = new LayoutPanel(innerPanel, false);
			imagePanel.addChild(new Spacer(this), 50, 1);
			imagePanel.addChild(iconImage, 150, 2);
			imagePanel.addChild(new Spacer(this), 50, 1);

			TextPanel titleText = new TextPanel(this);
			titleText.setAlignment(Alignment.LEFT);
			titleText.setWordWrap(true);
			titleText.setText(appDescription);
			titleText.setListener(listener);

			// Add image
			innerPanel.addChild(imagePanel,	150, 2);
			// Add title
			innerPanel.addChild(titleText, 100, 1);
		}

		// Panel for OK and Dismiss buttons
		ChoiceRow buttonPanel = new ChoiceRow(this,
				new int[] { Constants.DictionaryIds.ok, Constants.DictionaryIds.dontShowAgain }, new ItemListener[] { new OkListener(), new DismissListener() });
		buttonPanel.applyStyle(BorderStyle.MODERN);
		buttonPanel.setBackgroundColor(Colors.white);

		// The title row grows with the screen: 50 on large tablets, 40 on small tablets and 30
		// otherwise, while the button row gets 60 on large tablets and 40 elsewhere.
		int extra = mtx.sizeClass == ScreenMetrics.SizeClass.LARGE_TABLET ? 50 : mtx.sizeClass == ScreenMetrics.SizeClass.SMALL_TABLET ? 40 : 30;
		int pad = mtx.sizeClass == ScreenMetrics.SizeClass.LARGE_TABLET ? 60 : 40;

		// The outer panel holds the title, the scrolling content and the buttons in the order they
		// are added here.
		outerPanel.addChild(titleLabel, extra,
				2);
		outerPanel.addChild(contentPanel, 100, 1);
		outerPanel.addChild(buttonPanel, pad, 2);
	}

	public final static boolean isSuppressed()
	{
		return suppressed;
	}

	public final static void setSuppressed(boolean f)
	{
		suppressed = f;
	}

	@Override
	public void setSize(int w, int h)
	{
		super.setSize(w, h);
		// The outer panel is kept at the screen's full size because it alone lays out and paints
		// the content.
		outerPanel.setSize(w, h);
	}

	@Override
	public void setPosition(int x, int y)
	{
		super.setPosition(x, y);
		outerPanel.setPosition(x, y);
	}

	@Override
	public void onTouch(TouchGesture event)
	{
		// Every touch goes straight to the outer panel, which reaches the scroll view and buttons;
		// super is not called.
		outerPanel.onTouch(event);
	}

	@Override
	public void onLayout()
	{
		super.onLayout();
		// Force scroll view to update state
		contentPanel.scrollBy(0);
	}

	@Override
	public void paint(Painter p)
	{
		super.paint(p);
		// The outer panel paints after super, so its content is drawn over the white background.
		outerPanel.paint(p);
	}
}

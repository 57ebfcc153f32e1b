/*
 * Settings-style screen that shows remote pages or supplied article HTML in a WebBrowserView, with
 * the browser's spinner painted over the title label. loadPage remembers the URL it navigates to.
 * pushText, also called with null from onUpdate, stops the spinner and clears that URL unless it
 * is given a URL whose localized form differs from the one remembered. Back first steps through
 * the browser history and uses the screen's own back only when that history is empty.
 */
package com.weltevia.views;

import com.weltevia.app.platform.Platform;
import com.weltevia.callback.WebViewClient;
import com.weltevia.game.screen.MainControllerHolder;
import com.weltevia.game.screen.Screen;
import com.weltevia.game.screen.SettingsScreen;
import com.weltevia.gui.graphics.Painter;
import com.weltevia.ui.widget.Widget;

public class WikiPanel extends SettingsScreen {

	private WebBrowserView browser;
	private String title;
	private String currentUrl;

	public WikiPanel(Screen parent) {
		this("WikiPage", parent, true);
	}

	public WikiPanel(String type, Screen parent, boolean addLayout) {
		super(type, parent, true, false);

		browser = new WebBrowserView(this);
		setContent((Widget) browser);

		if (addLayout) {
			addLayout();
		}
	}

	public void loadPage(String page, String url) {
		// A protocol-relative URL starting with // gets an http: prefix.
		if (url.startsWith("//")) {
			url = "http:" + url;
		}
		// The subtitle is the page name stored by the last loadArticle, or null before any.
		setTitleWithSubtitle(page, title);
		currentUrl = url;
		browser.loadUrl(url);
		MainControllerHolder.mainController.updateTouchTarget(this);
	}

	@Override
	public void onUpdate() {
		super.onUpdate();

		// Stop the spinner and forget the current URL
		pushText(null);
	}

	public void loadArticle(String title, String html, String page) {
		this.title = page;
		setTitleWithSubtitle(title, page);
		renderHtml(html);
	}

	private void renderHtml(String html) {
		browser.loadHtml(html);
		browser.stopSpinner();
		MainControllerHolder.mainController.updateTouchTarget(this);
	}

	public void showSpinner() {
		browser.startSpinner();
	}

	public void pushText(String url) {
		// The remembered URL is compared with the localized form of the argument; a mismatch only
		// logs, and the spinner keeps running.
		String key = url != null ? Platform.adapter.localize(url) : null;
		if (url != null && (currentUrl == null || !currentUrl.equals(key))) {
			System.out.println(url + " " + currentUrl);
		} else {
			// Stop the spinner and clear the current URL
			browser.stopSpinner();
			MainControllerHolder.mainController.updateTouchTarget(this);
			currentUrl = null;
		}
	}
	
	@Override
	public void paint(Painter painter) {
		super.paint(painter);
		// The spinner is a square as tall as the title label, drawn at the label's top-left corner
		// with the label's background paint.
		browser.drawSpinner(painter, titleLabel.getLeft(), titleLabel.getTop(), titleLabel.getHeight(), titleLabel.getBackgroundPaint());
	}

	@Override
	public void clearText() {
		super.clearText();
		// The blank page is loaded before the history is cleared, so the push made by this load is
		// wiped as well.
		browser.loadHtml("<html></html>");
		browser.clearHistory();
	}

	@Override
	protected void goBack() {
		// A step back inside the browser also pops the screen's text.
		if (browser.goBack()) {
			popText();
		} else {
			super.goBack();
		}
	}

	public void setWebViewClient(WebViewClient client) {
		browser.setWebViewClient(client);
	}

}

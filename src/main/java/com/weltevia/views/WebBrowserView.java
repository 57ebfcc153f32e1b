/*
 * Wraps a platform web view and keeps a back history that holds both URLs and raw HTML, plus a
 * loading spinner that its owner paints. Each load pushes the previous current entry onto the
 * history. goBack pops the newest entry and replays it by navigation or by setting content. The
 * spinner task repeats every 50 and only requests redraws; the angle advances on each drawSpinner
 * call, so the spin speed follows the paint rate.
 */
package com.weltevia.views;

import com.weltevia.app.platform.Colors;
import com.weltevia.app.platform.Constants.DictionaryIds;
import com.weltevia.app.platform.Platform;
import com.weltevia.app.platform.TimedTask;
import com.weltevia.app.platform.VoidAction;
import com.weltevia.callback.NativeView;
import com.weltevia.callback.Resource;
import com.weltevia.callback.WebViewClient;
import com.weltevia.game.screen.MainControllerHolder;
import com.weltevia.gui.graphics.FillMode;
import com.weltevia.gui.graphics.Painter;
import com.weltevia.gui.graphics.StyleSettings;
import com.weltevia.ui.widget.Widget;

import java.util.ArrayList;

public class WebBrowserView extends ControlledPanel implements TimedTask {
	private class HistoryEntry {
		String url;
		/**
		 * Chooses between navigating and setting the content when the entry is replayed.
		 */
		boolean isUrl;

		HistoryEntry(String p, boolean u) {
			this.url = p;
			this.isUrl = u;
		}
	}

	private HistoryEntry currentEntry;
	private Resource webView;
	private int spinnerAngle;
	private VoidAction spinnerTask;
	/**
	 * When false, loads leave both the history and the current entry untouched.
	 */
	private boolean recordHistory = true;
	private ArrayList<HistoryEntry> history = new ArrayList<WebBrowserView.HistoryEntry>();
	private StyleSettings backgroundPaint;
	private StyleSettings spinnerStroke;
	private StyleSettings spinnerFill;

	public WebBrowserView(Widget parent) {
		super(parent);
		this.webView = Platform.adapter.getWebView(Platform.adapter.getStringById(DictionaryIds.DEFAULT));
		
		backgroundPaint = Platform.adapter.createStyle();
		backgroundPaint.setBackColor(Colors.white);
		
		spinnerStroke = Platform.adapter.createStyle();
		spinnerStroke.setFillMode(FillMode.STROKE);
		spinnerStroke.setLineWidth(Platform.adapter.getScreenInfo().unitsToPixelsX(2));
		spinnerStroke.setBackColor(Colors.blue);
		
		spinnerFill = Platform.adapter.createStyle();
		spinnerFill.setFillMode(FillMode.FILL);
		spinnerFill.setBackColor(Colors.black);
		
		setBackgroundColor(Colors.white);
	}

	@Override
	public NativeView getView() {
		return webView;
	}

	public void startSpinner() {
		// The guard keeps a second call from scheduling another repeating task.
		if (spinnerTask == null) {
			spinnerAngle = 0;
			spinnerTask = Platform.adapter.scheduleTask(this, 50, true);
		}
	}

	public void stopSpinner() {
		if (spinnerTask != null) {
			spinnerTask.cancelTask();
			spinnerTask = null;
		}
	}

	public void drawSpinner(Painter painter, int x, int y, int radius, StyleSettings paint) {
		if (spinnerTask != null) {

			painter.drawRect(x, y, radius, radius, paint);
			// The angle moves 5 degrees per paint and wraps at 360, so 355 goes to 0; a 30-degree
			// arc is drawn at that angle.
			spinnerAngle = (spinnerAngle + 5) % 360;

			painter.drawOval((float) x, (float) y, (float) radius, (float) radius, spinnerStroke);
			painter.drawArc(x, y, radius, radius, spinnerAngle, 30.0F, spinnerFill);
		}
	}

	private void pushEntry(String page, boolean isUrl) {
		if (recordHistory) {
			// The first load has no current entry, so nothing is pushed. After loading A and then
			// B, the history holds A and B is current.
			if (currentEntry != null) {
				history.add(currentEntry);
			}
			currentEntry = new HistoryEntry(page, isUrl);
		}
	}

	public void loadHtml(String html) {
		pushEntry(html, false);
		webView.setContent(html);
	}

	public void loadUrl(String link) {
		pushEntry(link, true);
		System.out.println("Setting URL to: " + link);
		webView.navigate(link);
	}

	public boolean goBack() {

		if (history.size() > 0) {
			// The popped entry becomes current and the page being left is dropped, so there is no
			// forward step. Going back from B replays A, and a further call returns false.
			currentEntry = history.remove(history.size() - 1);
			if (currentEntry.isUrl) {
				webView.navigate(currentEntry.url);
			} else {
				webView.setContent(currentEntry.url);
			}
			return true;
		} else {
			return false;
		}
	}

	public void setWebViewClient(WebViewClient client) {
		webView.setWebViewClient(client);
	}

	public void clearHistory() {
		// Clearing the current entry too keeps the next load from pushing the old page.
		currentEntry = null;
		history.clear();
		stopSpinner();
	}

	@Override
	public void doTimedTask() {
		// Repaint the view
		MainControllerHolder.mainController.requestRedraw();
	}
}

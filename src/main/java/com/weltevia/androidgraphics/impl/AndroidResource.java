/*
 * Adds a WebView beside the main view in the main view's parent, so it floats over the game.
 * setOffset and setExtent both edit one shared LayoutParams and reapply it, so a move keeps the
 * size and a resize keeps the position. URL loads and finished pages are reported to the game's
 * WebViewClient with this Resource, not with the WebView.
 */
package com.weltevia.androidgraphics.impl;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.weltevia.app.R;
import com.weltevia.callback.Resource;
import com.weltevia.callback.WebViewClient;

/**
 * A web view laid over the main view, at the place and size of the widget that shows it. It
 * starts hidden.
 */
public class AndroidResource implements Resource {

    private final WebView webView;
    /**
     * Starts at zero width and height; the view has no size until setExtent is called.
     */
    private final RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(0, 0);

    public AndroidResource(Activity activity) {
        webView = new WebView(activity);
        webView.setVisibility(View.GONE);
        ((ViewGroup) activity.findViewById(R.id.main_view).getParent()).addView(webView, params);
    }

    @Override
    public void setVisible(boolean visible) {
        webView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setOffset(int x, int y) {
        // Position is expressed as left and top margins within the parent layout.
        params.leftMargin = x;
        params.topMargin = y;
        webView.setLayoutParams(params);
    }

    @Override
    public void setExtent(int w, int h) {
        params.width = w;
        params.height = h;
        webView.setLayoutParams(params);
    }

    /**
     * Its place among the views over the main view.
     */
    @Override
    public int getIndex() {
        // A higher index means the view is drawn above those with lower ones.
        return ((ViewGroup) webView.getParent()).indexOfChild(webView);
    }

    @Override
    public void setContent(String html) {
        // No base URL is given, so the HTML is loaded as a standalone page.
        webView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
    }

    @Override
    public void navigate(String url) {
        webView.loadUrl(url);
    }

    @Override
    public void setWebViewClient(final WebViewClient client) {
        webView.setWebViewClient(new android.webkit.WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true tells the WebView that the game has handled the URL and the page
                // must not load it.
                return client.shouldOverrideUrl(AndroidResource.this, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                client.onPageFinished(AndroidResource.this, url);
            }
        });
    }
}

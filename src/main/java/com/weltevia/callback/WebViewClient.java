package com.weltevia.callback;

/**
 * Told about the pages a Resource loads.
 */
public abstract class WebViewClient
{
  /**
   * Returns true when the view must not load the url itself.
   */
  public abstract boolean shouldOverrideUrl(Resource view, String url);

  public abstract void onPageFinished(Resource view, String url);
}

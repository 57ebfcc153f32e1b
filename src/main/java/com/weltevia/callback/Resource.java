package com.weltevia.callback;

/**
 * A native web view shown over a widget's area.
 */
public interface Resource extends NativeView
{
  void setContent(String html);

  void navigate(String url);

  void setWebViewClient(WebViewClient client);
}

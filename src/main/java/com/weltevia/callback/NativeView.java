/*
 * Lets callers show, hide, position and size a native view.
 */
package com.weltevia.callback;

public interface NativeView
{
  void setVisible(boolean visible);

  void setOffset(int x, int y);
  void setExtent(int w, int h);
  
  int getIndex();
}

/*
 * Interface for a native view's lifecycle calls, plus binding it to a Painter.
 */
package com.weltevia.callback;

import com.weltevia.gui.graphics.Painter;

public interface Screen extends NativeView
{
  void show();
  void bind (Painter target);

  void hide();
  
  void pause();
  void resume();
  
  void dispose();
}

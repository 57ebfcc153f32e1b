package com.weltevia.callback;

import com.weltevia.gui.graphics.Painter;

public interface Screen extends Display2
{
  void show();
  void bind (Painter target);

  void hide();
  
  void pause();
  void resume();
  
  void dispose();
}

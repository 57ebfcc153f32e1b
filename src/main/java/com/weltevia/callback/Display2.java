package com.weltevia.callback;

public interface Display2
{
  void setVisible(boolean visible);

  void setOffset(int x, int y);
  void setExtent(int w, int h);
  
  int getIndex();
}

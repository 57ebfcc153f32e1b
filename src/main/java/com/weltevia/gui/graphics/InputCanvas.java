/*
 * Painter that also takes touch and character listeners and can request a repaint.
 */
package com.weltevia.gui.graphics;

import com.weltevia.app.platform.CharListener;

public interface InputCanvas extends Painter {

    public void repaint();

    public void setTouchListener(TouchListener listener);

    public void setCharListener(CharListener charListener);

}

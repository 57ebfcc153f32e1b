/*
 * Callback interface that receives touch gestures through onTouch.
 */
package com.weltevia.gui.graphics;

public interface TouchListener {

    public void onTouch(TouchGesture gesture);

}

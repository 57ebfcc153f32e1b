/*
 * Declares one callback that receives an int index when a value changes.
 */
package com.weltevia.ui.widget;

public interface IndexListener {
    public void onValueChanged(int index);
}

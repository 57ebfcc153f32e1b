/*
 * Receives named events and labeled item lists from EventDispatcher's executor tasks.
 */
package com.weltevia.app.platform;

import java.util.ArrayList;

public interface EventListener {
	void onEvent(String eventType, String s, int code, String extra);
	void onItems(ArrayList<Labeled> items, String extra);
}

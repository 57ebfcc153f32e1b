/*
 * Holds a public listener list plus hooks that do nothing here; sendText and sendTexts only
 * forward to onText and onTexts. dispatchEvent and dispatchItems hand the listener loop to the
 * installed adapter's executor instead of calling listeners directly.
 */
package com.weltevia.app.platform;

import java.util.ArrayList;

public class EventDispatcher {
	public ArrayList<EventListener> listeners = new ArrayList<EventListener>();
	
	public void onText(String text) {	
	}
	
	public void onTexts(String[] text) {	
	}

	public void sendText(String text) {
		onText(text);
	}

	public void sendTexts(String[] text) {
		onTexts(text);
	}
	
	public void addListener(EventListener listener) {
		listeners.add(listener);
	}
	
	public void dispatchEvent(final String name, final String s, final int code, final String extra) {
		Platform.adapter.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				// The list is read when the task runs, so listeners added after dispatch but
				// before execution are also called.
				for (EventListener listener : listeners) {
					listener.onEvent(name, s, code, extra);
				}
			}
		});
	}
	
	public void dispatchItems(final ArrayList<Labeled> items, final String extra) {
		Platform.adapter.getExecutor().execute(new Runnable() {
			@Override
			public void run() {
				for (EventListener listener : listeners) {
					listener.onItems(items, extra);
				}
			}
		});
	}

	public void onStart() {
	}

	public void onStop() {
	}

	public void onValue(int type, Object value) {
	}
}

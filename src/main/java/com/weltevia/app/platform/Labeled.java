/*
 * Anything with a text label, as carried in EventListener.onItems lists.
 */
package com.weltevia.app.platform;

public interface Labeled {
	String getLabel();
}

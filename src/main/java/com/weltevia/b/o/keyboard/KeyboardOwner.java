package com.weltevia.b.o.keyboard;

/**
 * Interface for object that can be notified about keyboard actions.
 */
public interface KeyboardOwner
{
	/**
	 * Called only when the controller's active flag actually changes.
	 */
	void onKeyboardShow();

	void onKeyboardHide();
}

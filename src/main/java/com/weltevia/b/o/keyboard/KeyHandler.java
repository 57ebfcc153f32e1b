package com.weltevia.b.o.keyboard;

/**
 * Required input interface for keyboards.
 */
public interface KeyHandler
{
	/**
	 * KeyboardController calls this when replacing or detaching this handler.
	 */
	void onDeactivate();
	
	void onActivate();

	void onEnter();

	void onDelete();
	
	void onChar(char x);
}

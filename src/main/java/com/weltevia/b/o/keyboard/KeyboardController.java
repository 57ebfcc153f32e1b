/*
 * Keeps at most one KeyHandler at a time and sends it characters, deletes and Enter. It also tells
 * a KeyboardOwner when the keyboard should show or hide. The owner hears a show only when the
 * active flag turns on and a hide only when it turns off.
 */
package com.weltevia.b.o.keyboard;

import com.weltevia.app.platform.CharListener;
import com.weltevia.game.screen.MainControllerHolder;

/**
 * Routes keyboard input to the currently attached key handler.
 */
public class KeyboardController implements CharListener, KeyHandler
{
	private KeyboardOwner owner;

	private KeyHandler handler;
	
	private boolean active;

	public KeyboardController(KeyboardOwner owner)
	{
		this.owner = owner;
		// Registering here routes the frame ticker's character events into this controller.
		MainControllerHolder.mainController.getFrameTicker().setCharListener(this);
	}

	public final boolean isActive()
	{
		return active;
	}

	public final KeyHandler getHandler()
	{
		return handler;
	}

	public final void setHandler(KeyHandler handler)
	{
		// The old handler is deactivated before the new one takes over; the new handler must not
		// be null, since onActivate is called on it without a check.
		if (this.handler != null)
			this.handler.onDeactivate();

		this.handler = handler;
		this.handler.onActivate();
	}

	public void attach(KeyHandler handler)
	{
		if (!active)
		{
			active = true;
			owner.onKeyboardShow();
		}

		// Attaching the handler that is already attached changes nothing and does not activate it
		// again.
		if (this.handler != handler)
		{
			if (this.handler != null)
				this.handler.onDeactivate();

			handler.onActivate();
			this.handler = handler;
		}
	}

	public void detach()
	{
		if (active)
		{
			active = false;
			owner.onKeyboardHide();
		}

		if (handler != null)
		{
			handler.onDeactivate();
			handler = null;
		}
	}

	@Override
	public void onChar(char c)
	{
		if (handler != null)
			handler.onChar(c);
	}

	@Override
	public void onCharSelected(char c)
	{
		if (handler != null)
		{
			// A selected character hides the keyboard but leaves the handler attached.
			if (active)
			{
				active = false;
				owner.onKeyboardHide();
			}

			// Both the DEL character and backspace count as a delete.
			if (c == '\u007f' || c == '\b')
			{
				handler.onDelete();
			}
			else
			{
				handler.onChar(c);
			}
		}
	}

	@Override
	public void onDelete()
	{
		if (handler != null)
			handler.onDelete();
	}

	@Override
	public void onActivate()
	{
	}

	@Override
	public void onDeactivate()
	{
	}

	@Override
	public void onEnter()
	{
		// Enter goes to the handler, then hides the keyboard and releases the handler.
		if (handler != null)
			handler.onEnter();
		detach();
	}
}

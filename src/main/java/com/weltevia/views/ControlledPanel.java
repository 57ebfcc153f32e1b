/*
 * Widget base that mirrors its size, position and visibility onto a native view supplied by
 * getView, and registers itself with its Screen. The native view shows only while the panel is
 * both enabled and active, and setActive and setEnabled each recheck both flags. setParent
 * unregisters from the old screen before reparenting and registers with the new one afterwards.
 */
package com.weltevia.views;

import com.weltevia.callback.NativeView;
import com.weltevia.game.screen.Screen;
import com.weltevia.ui.widget.Widget;

public abstract class ControlledPanel extends Widget {

	private boolean active;

	public ControlledPanel(Widget parent) {
		super(parent);
		Screen screen = getScreen();
		if (screen != null) {
			screen.onEventRecorded(this);
		}
	}
	
	public abstract NativeView getView();

	@Override
	public void setParent(Widget parent) {
		Screen screen = getScreen();
		if (screen != null) {
			screen.removeListener(this);
		}
		super.setParent(parent);
		screen = getScreen();
		if (screen != null) {
			screen.onEventRecorded(this);
		}
	}

	public final void setActive(boolean active) {
		// The new active value is stored only after visibility has been applied, and disabling
		// always hides the view.
		if (isEnabled() && active) {
			getView().setVisible(true);
		} else {
			getView().setVisible(false);
		}
		this.active = active;
	}

	@Override
	public void setSize(int width, int height) {
		super.setSize(width, height);
		getView().setExtent(width, height);
	}

	@Override
	public void setPosition(int left, int top) {
		super.setPosition(left, top);
		getView().setOffset(left, top);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// Enabling shows the view only if the panel has already been activated.
		if (enabled && active) {
			getView().setVisible(true);
		} else {
			getView().setVisible(false);
		}
	}
}

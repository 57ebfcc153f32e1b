/*
 * Acts as its own settings handler, so acting on it runs the subclass's run method, whatever
 * provider is passed.
 */
package com.weltevia.game.state;

public abstract class ActionItem implements SettingsProvider, SettingsHandler
{
	@Override
	public SettingsHandler getSettings()
	{
		return this;
	}

	@Override
	public void onAction(SettingsProvider provider)
	{
		run();
	}

	public abstract String getLabel();
	
	public abstract void run();
}

/*
 * Base for a settings entry that reads the shared store and keeps three flags: visible, changed
 * and dirty. setChanged sets both changed and dirty, so one change is seen both by
 * hasPendingChanges and by isDirty. It also builds a language description that logChange sends to
 * analytics.
 */
package com.weltevia.game.state;

import com.weltevia.app.platform.Platform;
import com.weltevia.config.AppRegistry;
import com.weltevia.config.LanguageManager;
import com.weltevia.language.GeneratorOptions;
import com.weltevia.language.Languages;

public abstract class SettingsItem
{
	private boolean visible;
	private boolean changed;
	private boolean dirty;
	protected SettingsStore settings;
	
	public SettingsItem()
	{
		// The store is taken once, at construction, and the item keeps that store object for its
		// whole life.
		settings = AppSettings.getInstance().getStore();
	}

	public ItemGroup getSubGroup()
	{
		return null;
	}
	
	public final boolean isVisible()
	{
		return visible;
	}
	
	public boolean isInitialDefaultSet()
	{
		return settings.getBoolean("initialDefaultParamsSet", false);
	}
	public void markInitialDefaultSet()
	{
		settings.putBoolean("initialDefaultParamsSet", true);
		
	}
	
	public final void setVisible(boolean visible)
	{
		this.visible = visible;
	}

	public void setChanged(boolean changed)
	{
		this.changed = changed;
		dirty = changed;
	}

	/**
	 * Tells whether a setting changed since the screen last applied the display settings; unlike
	 * hasPendingChanges, reading it keeps the mark, which the screen clears with setDirty.
	 */
	public boolean isDirty()
	{
		return dirty;
	}

	public void setDirty(boolean dirty)
	{
		this.dirty = dirty;
	}

	/**
	 * Tells whether a setting changed since the last call, and clears the mark.
	 */
	public boolean hasPendingChanges()
	{
		boolean pending = changed;
		changed = false;
		return pending;
	}
	
	public SettingsGroup createDefaultItem()
	{
		SettingsGroup item = new SettingsGroup(0);
		item.addSetting(LanguageManager.getInstance().getMainList());
		return item;
	}

	protected String buildDescription()
	{
		StringBuilder sb = new StringBuilder();
		sb.append(AppRegistry.uiLanguageCode);
		
		String subBrand = AppRegistry.backupLanguageCode;
		// For example, UI code de, backup fr and current language code it give de/fr it. A backup
		// of en or null is left out, giving de it.
		if ((subBrand != null) && (!subBrand.equals("en")))
		{
			sb.append('/');
			sb.append(subBrand);
		}
		sb.append(' ');
		GeneratorOptions language = Languages.getInstance().getCurrentLanguage();
		// With no current language, the UI code is repeated, as in de de.
		sb.append(language == null ? AppRegistry.uiLanguageCode : language.getCode());
		
		return sb.toString();
	}
	
	public void logChange()
	{
		Platform.adapter.getAnalytics().sendEvent("Settings", "Set", buildDescription(), null, null, false);
	}
}

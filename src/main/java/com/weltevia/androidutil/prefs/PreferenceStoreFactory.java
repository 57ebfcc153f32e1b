/*
 * Creates PreferenceStore instances on the activity's shared preferences. Named stores use private
 * files without auto-commit, and the default store uses the app's default preferences with
 * auto-commit.
 */
package com.weltevia.androidutil.prefs;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.weltevia.game.state.SettingsStore;
import com.weltevia.game.state.SettingsStoreFactory;

public class PreferenceStoreFactory implements SettingsStoreFactory
{
	private Activity activity;
	
	public PreferenceStoreFactory(Activity activity) {
		this.activity = activity;
	}
	
	@Override
	public SettingsStore getStore(String tag)
	{
		SharedPreferences prefs = activity.getSharedPreferences(tag, Context.MODE_PRIVATE);
	    // Every call builds a new store with its own editor. Two stores for the same tag keep
	    // separate pending edits.
	    return new PreferenceStore(prefs, false);
	}

	@Override
	public SettingsStore getDefaultStore()
	{
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
	    // Every call also starts a new auto-commit thread.
	    return new PreferenceStore(prefs, true);
	}

}

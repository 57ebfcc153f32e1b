/*
 * Builds a PreferenceStore per call from the activity. open wraps a private named preferences file
 * with no commit thread. openDefault wraps the default preferences and also starts the 10-second
 * commit thread, so each call adds another thread.
 */
package com.weltevia.androidutil.preferences;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.weltevia.base.data.Preferences;
import com.weltevia.base.data.PreferencesFactory;

public class PreferenceStoreProvider implements PreferencesFactory {

	private Activity activity;

	public PreferenceStoreProvider(Activity activity) {
		this.activity = activity;
	}

	@Override
	public Preferences open(String name) {
		SharedPreferences prefs = activity.getSharedPreferences(name, Activity.MODE_PRIVATE);
		return new PreferenceStore(prefs, false);
	}

	@Override
	public Preferences openDefault() {
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		return new PreferenceStore(prefs, true);
	}

}

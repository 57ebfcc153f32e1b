/*
 * A SettingsStore on SharedPreferences that keeps one long-lived editor for all writes. Plain put
 * calls mark the store dirty, and the Deferred variants only queue the change. Every read commits
 * pending changes first when the store is dirty, so reads see earlier plain writes. An optional
 * background thread also commits every ten seconds. Doubles are stored as floats.
 */
package com.weltevia.androidutil.prefs;

import android.content.SharedPreferences;

import com.weltevia.game.state.SettingsStore;

public class PreferenceStore implements SettingsStore
{
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;
	// set when pending edits should be committed on the next read or auto-commit pass; reads wait
	// for a commit that the auto-commit thread has begun
	private boolean dirty;
	
	@Override
	public String getString(final String key, final String defaultString)
	{
		commitIfDirty();
		return prefs.getString(key, defaultString);
	}

	@Override
	public int getParsedInt(final String key, final int defaultInt)
	{
		commitIfDirty();
		// The value is kept as a string and parsed here. The default is turned into a string
		// first, so a missing key with default 5 gives "5" and then 5. A non-numeric stored value
		// throws NumberFormatException.
		return Integer.parseInt(prefs.getString(key, Integer.toString(defaultInt)));
	}
	
	@Override
	public void putString(final String key, final String value) 
	{
		editor.putString(key, value);
		dirty = true;
	}

	@Override
	public void putStringDeferred(final String key, final String value) 
	{
		// Deferred writes are saved only when some later plain put, markDirty or auto-commit pass
		// finds the store dirty, because commit does nothing while the store is clean.
		editor.putString(key, value);
	}

	@Override
	public int getInt(String key, int defaultInt) 
	{
		commitIfDirty();
		return prefs.getInt(key, defaultInt);
	}

	@Override
	public void putInt(String key, int value) 
	{
		editor.putInt(key, value);
		dirty = true;
	}

	@Override
	public void putIntDeferred(String key, int value) 
	{
		editor.putInt(key, value);
	}

	@Override
	public long getLong(String key, long defaultLong) 
	{
		commitIfDirty();
		return prefs.getLong(key, defaultLong);
	}

	@Override
	public void putLong(String key, long value) 
	{
		editor.putLong(key, value);
		dirty = true;
	}

	@Override
	public void putLongDeferred(String key, long value) 
	{
		editor.putLong(key, value);
	}

	@Override
	public boolean getBoolean(String key, boolean defaultBoolean) 
	{
		commitIfDirty();
		return prefs.getBoolean(key, defaultBoolean);
	}

	@Override
	public void putBoolean(String key, boolean value) 
	{
		editor.putBoolean(key, value);
		dirty = true;
	}

	@Override
	public void putBooleanDeferred(String key, boolean value) 
	{
		editor.putBoolean(key, value);
	}

	@Override
	public void markDirty() 
	{
		dirty = true;
	}

	@Override
	public void commit() 
	{
		commitIfDirty();
	}
	
	@Override
	public double getDouble(String key, double defaultDouble) 
	{
		commitIfDirty();
		// Precision is lost in storage; 0.1 is read back as 0.10000000149011612.
		return (double)prefs.getFloat(key, (float) defaultDouble);
	}

	@Override
	public void putDouble(String key, double value) 
	{
		editor.putFloat(key, (float)value);
		dirty = true;
	}
	
	public PreferenceStore(SharedPreferences preferences, boolean autoCommit) 
	{
		prefs = preferences;
		editor = preferences.edit();
		editor.commit();
		if (autoCommit)
		{
			new AutoCommitThread().start();
		}
	}
	
	private void commitIfDirty()
	{
		// Reads and the auto-commit thread can both get here, and the lock lets only one of them
		// see dirty and commit. dirty is cleared before the commit.
		synchronized (this)
		{
			if (dirty)
			{
				dirty = false;
				editor.commit();
			}
		}
	}
	
	// commits pending changes every ten seconds
	private class AutoCommitThread extends Thread
	{
		@Override
		public void run() 
		{
			
			// Runs for the life of the process. An interrupt only shortens one sleep.
			while(true)
			{
				commitIfDirty();
				try 
				{
					Thread.sleep(10000);
				}
				catch (InterruptedException e) {}
			}
		}
	};
	
	public boolean hasKey(String key) 
	{
		commitIfDirty();
		// Committing first means a key written with a plain put is already reported as present.
		return prefs.contains(key);
	}

}

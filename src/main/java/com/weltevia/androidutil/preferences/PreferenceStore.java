/*
 * Wraps Android SharedPreferences as a Preferences store whose writes are staged in one Editor and
 * only become visible in prefs once that editor is committed. Every read, contains and save goes
 * through flush first, so flagged writes are committed before prefs is queried. Plain puts and
 * markDirty raise the flag. Lazy puts only stage their value.
 */
package com.weltevia.androidutil.preferences;

import android.content.SharedPreferences;

import com.weltevia.base.data.Preferences;

/**
 * All writes go into one shared Editor. Writes that set dirty are committed on the next read, on
 * save(), or by the background thread every 10 s. Lazy puts do not set dirty, so they are only
 * committed by a later flush.
 */
public class PreferenceStore implements Preferences {

	private SharedPreferences prefs;

	private SharedPreferences.Editor editor;

	private boolean dirty;

	public PreferenceStore(SharedPreferences prefs, boolean updateInThread) {
		this.prefs = prefs;

		editor = prefs.edit();
		this.editor.commit();

		// The CommitThread loop has no exit, so once started it keeps flushing for the life of the
		// process.
		if (updateInThread) {
			(new CommitThread()).start();
		}
	}

	private class CommitThread extends Thread {

		@Override
		public void run() {
			while (true) {
				flush();

				try {
					// An interrupt is swallowed, so it just cuts the sleep short and the loop
					// flushes again.
					sleep(1000 * 10);
				} catch (InterruptedException e) {
				}
			}
		}
	}

	private void flush() {
		// The lock keeps the background thread and a reading caller from both checking and
		// clearing dirty at the same time.
		synchronized(this) {
			if (dirty) {
				dirty = false;
				editor.commit();
			}
		}
	}


	@Override
	public String getString(String key, String defaultValue) {
		flush();

		return prefs.getString(key, defaultValue);
	}

	@Override
	public int getParsedInt(String key, int defaultValue) {
		flush();

		// Expects the value stored as a string: default 5 becomes "5" and parses back to 5. A
		// stored non-numeric string makes parseInt throw NumberFormatException.
		return Integer.parseInt(prefs.getString(key, Integer.toString(defaultValue)));
	}

	@Override
	public void putString(String key, String value) {
		editor.putString(key, value);
		dirty = true;
	}

	@Override
	public void putStringLazily(String key, String value) {
	    editor.putString(key, value);
	}

	@Override
	public int getInt(String key, int defaultValue) {
		flush();

		return prefs.getInt(key, defaultValue);
	}

	@Override
	public void putInt(String key, int value) {
    	editor.putInt(key, value);
    	dirty = true;
	}

    @Override
    public void putIntLazily(String key, int value) {
        editor.putInt(key, value);
    }

	@Override
	public long getLong(String key, long defaultValue) {
		flush();

		return prefs.getLong(key, defaultValue);
	}

	@Override
	public void putLong(String key, long value) {
    	editor.putLong(key, value);
    	dirty = true;
	}

	@Override
    public void putLongLazily(String key, long value) {
        editor.putLong(key, value);
    }

	@Override
	public boolean getBoolean(String key, boolean defaultValue) {
		flush();

		return prefs.getBoolean(key, defaultValue);
	}

	@Override
	public void putBoolean(String key, boolean value) {
    	editor.putBoolean(key, value);
    	dirty = true;
	}

	@Override
    public void putBooleanLazily(String key, boolean value) {
        editor.putBoolean(key, value);
    }

	@Override
	public void markDirty() {
		// Lets values staged by the lazy puts be committed on the next flush.
		dirty = true;
	}

	@Override
	public void save() {
		flush();
	}

	@Override
	public double getDouble(String key, double defaultValue) {
		flush();

		// Doubles are kept as floats, so 0.1 comes back as 0.10000000149011612.
		return (double) prefs.getFloat(key, (float) defaultValue);
	}

	@Override
	public void putDouble(String key, double value) {
		editor.putFloat(key, (float) value);
		dirty = true;
	}

    public boolean contains(String key) {
        flush();
        return prefs.contains(key);
    }
}

/*
 * Checks that PreferenceStore returns a double it was given through SharedPreferences, so the 1.0
 * default goes unused.
 */
package com.weltevia.androidutil.prefs;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PreferenceStoreTest {

	@Test
	public void doubleIsReadBackAfterPut() {
		SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("store", Context.MODE_PRIVATE);
		PreferenceStore store = new PreferenceStore(prefs, false);
		store.putDouble("factor", 1.5);
		// A delta of 0 needs exactly 1.5, which a double holds exactly.
		assertEquals(1.5, store.getDouble("factor", 1.0), 0);
	}
}

/*
 * Robolectric tests that run string lookup, settings storage and server URL choice against a real
 * AndroidPlatform on a built Activity. setUp wires the settings store, the app registry and the
 * static holders Platform and StorageHolder before each test, and loadFor writes the UI language
 * and then asks the platform for one string.
 */
package com.weltevia.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.weltevia.androidutil.monetization.AndroidPlatform;
import com.weltevia.androidutil.prefs.PreferenceStoreFactory;
import com.weltevia.app.platform.Constants.DictionaryIds;
import com.weltevia.app.platform.Platform;
import com.weltevia.config.AppRegistry;
import com.weltevia.game.state.AppSettings;
import com.weltevia.game.state.SettingsStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LocalizedStringsTest {

    private Activity activity;
    private AndroidPlatform platform;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppSettings.getInstance().setStoreFactory(new PreferenceStoreFactory(activity));
        AppRegistry.registerAll();
        AppRegistry.selectApp(15);
        platform = new AndroidPlatform(activity);
        Platform.install(platform);
        StorageHolder.provider = platform;
    }

    /**
     * Writes the language into the settings store before calling setFrameRate, because the tests
     * expect that call to copy it into AppRegistry.uiLanguageCode.
     */
    private String loadFor(String uiLanguage) {
        AppSettings.getInstance().getStore().putString("uiLanguage.mainCode", uiLanguage);
        platform.setFrameRate(AppRegistry.getCurrentApp().appId);
        return platform.getStringById(DictionaryIds.NEW_GAME);
    }

    @Test
    public void englishTableGivesTheTextOfANamedId() {
        assertEquals("New game", loadFor("en"));
        assertEquals("en", AppRegistry.uiLanguageCode);
    }

    @Test
    public void languageWithoutTableFallsBackToEnglish() {
        // For de the English text is still expected, while the recorded language code stays de.
        assertEquals("New game", loadFor("de"));
        assertEquals("de", AppRegistry.uiLanguageCode);
    }

    @Test
    public void settingReadsBackFromANewStore() {
        SettingsStore store = AppSettings.getInstance().getStore();
        store.putInt("preferences.test", 42);
        // Commits before reopening, so that the value reaches the preferences that a store from a
        // new factory reads.
        store.commit();
        SettingsStore reopened = new PreferenceStoreFactory(activity).getDefaultStore();
        assertEquals(42, reopened.getInt("preferences.test", 0));
    }

    @Test
    public void serverSettingIsObeyed() {
        // ServerUrls.server is static and outlives this test, so it is saved here and restored in
        // finally.
        String saved = ServerUrls.server;
        try {
            ServerUrls.server = "http://127.0.0.1:9";
            assertEquals("http://127.0.0.1:9", ServerUrls.getServerUrl(3));
            // An index equal to the server count is one past the end and is expected to give null.
            assertNull(ServerUrls.getServerUrl(ServerUrls.getServerCount()));
        } finally {
            ServerUrls.server = saved;
        }
    }
}

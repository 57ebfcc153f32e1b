/*
 * Tests LanguageManager under Robolectric: picking a UI language from the default Locale, saving
 * it, mapping codes to ones the app supports, and building the language list. setUp installs the
 * settings store, registry and platform, and clears AppRegistry.uiLanguageCode. The tests expect
 * the current code to follow Locale.getDefault. Locale.setDefault is JVM-wide, so tearDown
 * restores the default.
 */
package com.weltevia.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.weltevia.androidutil.monetization.AndroidPlatform;
import com.weltevia.androidutil.prefs.PreferenceStoreFactory;
import com.weltevia.app.platform.Platform;
import com.weltevia.game.state.AppSettings;
import com.weltevia.game.state.ChoiceList;
import com.weltevia.game.state.SettingsStore;
import com.weltevia.language.Languages;

import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LanguageManagerTest {

    /**
     * This is captured when the test instance is built, before any test changes the default.
     */
    private final Locale saved = Locale.getDefault();

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AppSettings.getInstance().setStoreFactory(new PreferenceStoreFactory(activity));
        AppRegistry.registerAll();
        AppRegistry.selectApp(15);
        AppRegistry.uiLanguageCode = null;
        Platform.install(new AndroidPlatform(activity));
    }

    @After
    public void tearDown() {
        Locale.setDefault(saved);
    }

    @Test
    public void deviceLocaleBecomesASupportedUiLanguage() {
        LanguageManager manager = LanguageManager.getInstance();
        Locale.setDefault(new Locale("pt", "BR"));
        // The region is dropped, so pt_BR gives pt.
        assertEquals("pt", manager.getCurrentCode());
        manager.saveLanguage();
        SettingsStore store = AppSettings.getInstance().getStore();
        assertEquals("pt", store.getString("uiLanguage.mainCode", null));
        // Saving also stores en as the backup code next to the main code.
        assertEquals("en", store.getString("uiLanguage.backupCode", null));

        Locale.setDefault(new Locale("nb", "NO"));
        // nb maps to no, and sw, which the app does not support, falls back to en.
        assertEquals("no", manager.getCurrentCode());
        Locale.setDefault(new Locale("sw", "KE"));
        assertEquals("en", manager.getCurrentCode());
    }

    @Test
    public void codesWithoutTheirOwnLanguageInThisAppUseANeighbour() {
        LanguageManager manager = LanguageManager.getInstance();
        // Unsupported codes map to a neighbouring language: ms to id, bs to hr and be to ru. A
        // supported code such as la stays as it is, and null gives en.
        assertEquals("id", manager.normalizeCode("ms"));
        assertEquals("hr", manager.normalizeCode("bs"));
        assertEquals("ru", manager.normalizeCode("be"));
        assertEquals("la", manager.normalizeCode("la"));
        assertEquals("en", manager.normalizeCode(null));
        assertEquals("id", Languages.getInstance().getLanguage("ms").getCode());
        // The backup code for uk is ru.
        assertEquals("ru", manager.getBackupCode("uk"));
    }

    @Test
    public void languageListShowsAFlagForEveryLanguage() {
        // The list needs one entry for each supported code and a preview at 48 by 32 for each
        // entry; a failure message names the entry by its title.
        ChoiceList list = (ChoiceList) LanguageManager.getInstance().getMainList().getProvider();
        assertEquals(LanguageManager.getInstance().getSupportedCodes().length, list.getCount());
        for (int i = 0; i < list.getCount(); i++) {
            assertNotNull(list.getTitle(i), list.getPreview(i, 48, 32));
        }
    }
}

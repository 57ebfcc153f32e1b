/*
 * Works out the UI language and country from the stored settings or the device, and records them
 * in AppRegistry and the settings store. It then loads that language's string table through
 * StorageHolder.provider. For a language other than English, any gaps in the table are filled from
 * a backup language and then from English. loadStrings reads one table, isComplete tests it for
 * gaps, and mergeStrings fills them.
 */
package com.weltevia.storage;

import com.weltevia.config.AppConfig;
import com.weltevia.config.AppRegistry;
import com.weltevia.config.CountryData;
import com.weltevia.config.LanguageManager;
import com.weltevia.config.Preferences;
import com.weltevia.language.Languages;
import com.weltevia.app.platform.Platform;
import com.weltevia.game.state.AppSettings;
import com.weltevia.game.state.SettingsStore;

import java.io.IOException;

public class LocalizedStrings {

    /**
     * One reader is reused for each table that loadStrings reads.
     */
    BinaryStreamReader reader = new BinaryStreamReader (null);

    /**
     * Returns null when the language has no table or reading fails. Entries may also be null, and
     * callers check for that with isComplete.
     */
    private String[] loadStrings (String code, int lock) {
        String[] ret = null;
        ByteSource stream = null;
        try {
            // Asks the provider for the table named code + "_strings" of type "strings", passing
            // lock as the version.
            stream = StorageHolder.provider.openFileVersion (
                    code + "_strings", "strings", lock);
            if (stream == null)
                return null;
            // A table holds a count of entries, followed by that many length-prefixed strings.
            int stringCount = reader.readShort (stream);
            ret = reader.readStrings (stringCount, stream);
            stream.close();
        } catch (IOException e) {
            e.printStackTrace();
            ret = null;
            // On failure, the stream is still closed, and any error from closing is ignored.
            if (stream != null) {
                try {
                    stream.close();
                } catch (Exception ignored) {
                }
            }
        }
        return ret;
    }

    private boolean isComplete (String[] strings) {
        boolean complete = false;
        // A null array counts as incomplete; an empty array counts as complete.
        if (strings != null) {
            complete = true;
            for (int n=0; n < strings.length; n++) {
                if (strings[n] == null) {
                    complete = false;
                    break;
                }
            }
        }
        return complete;
    }

    /**
     * Fills null entries of the first array in place from the second. When the first array has
     * gaps and partial is non-null, partial must be at least as long.
     */
    private String[] mergeStrings (String[] incompleteFull, String[] partial) {

        // without a primary set the fallback set is used as is
        String[] ret = partial;

        // Example: a first array of {"A", null} and a second of {"X", "Y"} give {"A", "Y"}. If the
        // second array is null, the gaps stay.
        if (incompleteFull != null) {
            for (int n=0; n < incompleteFull.length; n++) {
                if (incompleteFull[n] == null && partial != null) {
                    incompleteFull[n] = partial[n];
                }
            }
            ret = incompleteFull;
        }

        return ret;
    }

    public String[] loadLanguage (int lock) {

        AppConfig config = AppRegistry.getCurrentApp();
        // For these app ids only, initialDefaultParamsSet is set once a main language code has
        // been stored.
        if ((config.appId == 3)
                || (config.appId == 1) || (config.appId == 5)
                || (config.appId == 19) || (config.appId == 15)
                || (config.appId == 9)) {
            SettingsStore store = AppSettings.getInstance().getStore();
            if (store.getBoolean ("initialDefaultParamsSet", false) == false
                    && store.getString ("uiLanguage.mainCode", null) != null) {
                store.putBoolean ("initialDefaultParamsSet", true);
            }
        }
        SettingsStore store = AppSettings.getInstance().getStore();

        String backup = null;
        String code = store.getString ("uiLanguage.mainCode", null);
        // A stored code such as "pt_BR" is split: characters 3 to 5 ("BR") are saved as the
        // country if CountryData knows them, and the code is cut to "pt". A code of 3 or 4
        // characters is only cut to 2.
        if (code != null && code.length() > 2 && !code.equals ("phone")) {
            // a longer stored code also carries the country at positions 3-5
            String country = code.length() >= 5 ? code.substring (3, 5) : null;
            if (country != null) {
                if (CountryData.getCountryByCode (country) != null)
                    store.putString ("ui.country_code", country);
            }
            code = code.substring (0, 2);
            store.putString ("uiLanguage.mainCode", code);
        }
        // Null or "phone" means follow the device language. Only in this branch is a backup code
        // worked out and stored, so backup stays null otherwise.
        if (code == null || code.equals ("phone")) {
            code = LanguageManager.getInstance().normalizeCode (Platform.adapter.getDeviceLanguage());
            store.putString ("uiLanguage.mainCode", code);
            backup = LanguageManager.getInstance().getBackupCode (code);
            store.putString ("uiLanguage.backupCode", backup);
        } else {
            code = LanguageManager.getInstance().normalizeCode (code);
        }
        // The global language fields are set before the table loads, so they hold the chosen code
        // even if loading fails.
        AppRegistry.uiLanguageCode = code;
        AppRegistry.uiLanguage = Languages.getInstance().getLanguage (AppRegistry.uiLanguageCode);

        String[] strings = loadStrings (code, lock);
        // Despite its name, packageName holds a country code. It comes from settings, or else from
        // the language and the device country, and is then saved.
        String packageName = store.getString ("ui.country_code", null);
        if (packageName == null) {
            packageName = CountryData.getCountryName (code, Platform.adapter.getDeviceCountry());
            store.putString ("ui.country_code", packageName);
        }
        AppRegistry.countryCode = packageName;
        AppRegistry.countryId = CountryData.getCountryId (AppRegistry.countryCode);

        AppRegistry.settings = new Preferences();
        AppRegistry.settings.setLocale (AppRegistry.uiLanguageCode, AppRegistry.countryId);

        // English gets no fallback, so an English table with gaps is returned as it is.
        if (!code.equals ("en")) {
            if (!isComplete (strings)) {
                String rescueStringsCode = backup;
                // When no backup was worked out above, one is taken from LanguageManager. It is
                // saved only when AppSettings has a backup object.
                if (backup == null) {
                    rescueStringsCode = LanguageManager.getInstance().getBackupCode (code);
                    if (AppSettings.getInstance().getBackup() != null)
                        store.putString ("uiLanguage.backupCode",
                                LanguageManager.getInstance().getBackupCode (code));
                }
                AppRegistry.backupLanguageCode = rescueStringsCode;
                String[] backupStrings = loadStrings (rescueStringsCode, lock);
                strings = mergeStrings (strings, backupStrings);
                // English is the last resort; the result can still have gaps, or be null, if the
                // English table also fails.
                if (!rescueStringsCode.equals ("en") && !isComplete (strings)) {
                    backupStrings = loadStrings ("en", lock);
                    strings = mergeStrings (strings, backupStrings);
                }
            }
        }

        return strings;
    }

}

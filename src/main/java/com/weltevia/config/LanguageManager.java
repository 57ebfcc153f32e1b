/*
 * Works out which UI languages the app offers, maps device or stored language codes onto one of
 * them, and stores the chosen main and backup codes in the settings store. One lazily created
 * instance holds the list: the built-in supported codes minus any the current app's config
 * excludes. normalizeCode is the single mapping point, and detectLanguage, getCurrentCode and
 * saveLanguage all go through it. getMainList builds the shared language picker setting once. It
 * pairs each available code with its display name and a flag image.
 */
package com.weltevia.config;

import com.weltevia.app.platform.Constants.DictionaryIds;
import com.weltevia.app.platform.Platform;
import com.weltevia.app.platform.ScreenMetrics;
import com.weltevia.game.state.AppSettings;
import com.weltevia.game.state.ChoiceList;
import com.weltevia.game.state.Setting;
import com.weltevia.game.state.SettingsStore;

import java.util.HashMap;
import java.util.HashSet;

public class LanguageManager {
   /**
    * Built on the first getMainList call and returned unchanged after that; applyScreenSettings
    * reads its provider, so it must be set first.
    */
   public static Setting sharedLanguageList;
   public static Setting mainLanguageList;
   public static Setting backupLanguageList;
   private static LanguageManager instance;
   private String[] languageCodes;
   /**
    * The order here fixes the order of getLanguageCodes and of the picker entries before they are
    * sorted.
    */
   private String[] supportedCodes = new String[] { "en", "af", "ar", "az", "be", "bg", "bs", "ca", "cs", "da", "de", "el", "es",
      "et", "fi", "fa", "fr", "he", "hi", "hr", "hu", "hy", "id", "it", "ja", "ka", "ko", "lt", "lv", "ms", "nl", "no", "pl", "pt",
      "ro", "ru", "sh", "sk", "sl", "sr", "sv", "th", "tl", "tr", "uk", "ur", "vi", "zh" };

   private String[] backupCodes = new String[] {
   "en",
   "de",
   "es",
   "fr",
   "it",
   "pl",
   "pt",
   "ru"
   };

   /**
    * Languages whose backup is Russian; getBackupCode gives English for every code not in this
    * map.
    */
   private HashMap<String, String> fallbackMap = new HashMap<String, String>();
   private HashSet<String> availableCodes = new HashSet<String>();
   private LanguageNames languageEntries = new LanguageNames();
   /**
    * Stays null when the app config lists no exclusions, and every check treats null as nothing
    * excluded.
    */
   private HashSet<String> excludedCodes;

   public static LanguageManager getInstance() {
      if (instance == null) {
         instance = new LanguageManager();
      }
      return instance;
   }

   /**
    * The fallback map and the exclusion set must be filled before availableCodes is built, because
    * the loop below reads excludedCodes.
    */
   private LanguageManager() {
      fallbackMap.put("bg", "ru");
      fallbackMap.put("sr", "ru");
      fallbackMap.put("uk", "ru");
      AppConfig config = AppRegistry.getCurrentApp();
      if (config != null && config.excludedCodes != null) {
         excludedCodes = new HashSet<String>();
         for (String code : config.excludedCodes) {
            excludedCodes.add(code);
         }
      }
      for (String code : supportedCodes) {
         if (excludedCodes == null || !excludedCodes.contains(code)) {
            availableCodes.add(code);
         }
      }
   }

   private String[] filterCodes(String[] codes) {
      // The array is sized to the number of codes that are not excluded. Names are looked
      // up per code and may be null for codes LanguageNames lacks.
      int count = 0;
      for (String code : codes) {
         if (excludedCodes == null || !excludedCodes.contains(code)) {
            count++;
         }
      }
      String[] languageNames = new String[count];
      int index = 0;
      for (int i = 0; i < codes.length; i++) {
         if (excludedCodes == null || !excludedCodes.contains(codes[i])) {
            languageNames[index++] = getLanguageName(codes[i]);
         }
      }
      return languageNames;
   }

   /**
    * Examples: null gives "en", "in" gives "id", "nb" and "nn" give "no", and "xx" gives "en".
    * When an app config exists and its id is not 31, "ms" gives "id", "bs" gives "hr" and "be"
    * gives "ru". For app 31, or with no config, those three stay as they are unless excluded.
    */
   public String normalizeCode(String code) {
      if (code == null) {
         code = "en";
      } else {
         AppConfig config = AppRegistry.getCurrentApp();
         if (code.equals("in")) {
            code = "id";
         } else {
            if (config != null && config.appId != 31) {
               if (code.equals("ms")) {
                  // Malay: use Indonesian
                  code = "id";
                  return code;
               }
               if (code.equals("bs")) {
                  // Bosnian: use Croatian
                  code = "hr";
                  return code;
               }
            }
            if (code.equals("jv")) {
               // Javanese: use Indonesian
               code = "id";
            } else if (config != null && config.appId != 31 && code.equals("be")) {
               // Belarusian: use Russian
               code = "ru";
            } else if (code.equals("nb")) {
               // Bokmål / Bokmaal: use Norwegian
               code = "no";
            } else if (code.equals("nn")) {
               // Nynorsk: use Norwegian
               code = "no";
            } else if (code.equals("la")) {
               // Latin is kept although it is not in the supported list
               code = "la";
            } else if (!this.availableCodes.contains(code)) {
               // Only codes that reach this branch are checked against availableCodes; a code
               // produced by the mappings above is returned even if the app excludes it.
               code = "en";
            }
         }
      }
      return code;
   }

   /**
    * Returns the field itself, including codes the app excludes.
    */
   public String[] getSupportedCodes() {
      return supportedCodes;
   }

   public boolean isAvailable(String code) {
      return availableCodes.contains(code);
   }

   /**
    * Computed once and cached, so exclusions are applied as they stood on the first call.
    */
   public String[] getLanguageCodes() {
      if (languageCodes == null) {
         languageCodes = filterCodes(supportedCodes);
      }
      return languageCodes;
   }

   public String getLanguageName(String code) {
      return languageEntries.languageNames.get(code);
   }

   /**
    * Unlike normalizeCode, this accepts only codes in supportedCodes. A device set to Latin gets
    * "la" from normalizeCode and then "en" here.
    */
   private String detectLanguage() {
      String deviceLang = Platform.adapter.getDeviceLanguage();
      String normalizedLang = normalizeCode(deviceLang);
      for (String code : supportedCodes) {
         if (code.equals(normalizedLang)) return normalizedLang;
      }
      return "en";
   }

   /**
    * Example: "uk" gives "ru"; "de" gives "en".
    */
   public String getBackupCode(String code) {
      String fallback = fallbackMap.get(code);
      return fallback == null ? "en" : fallback;
   }

   /**
    * Precondition: sharedLanguageList is non-null. Small phones get 3 columns, every other size
    * class gets 4.
    */
   public void applyScreenSettings(ScreenMetrics metrics) {
      ChoiceList settings = (ChoiceList) sharedLanguageList.getProvider();
      settings.setSelected(2);
      settings.setColumns(metrics.sizeClass == ScreenMetrics.SizeClass.SMALL_PHONE ? 3 : 4);
   }

   /**
    * Builds the picker once and reuses it. Each entry holds a display name, its code and a flag
    * path of the form "flag/<country title>.png".
    */
   public Setting getMainList() {
      if (sharedLanguageList != null) {
         return sharedLanguageList;
      }
      getLanguageCodes();
      ChoiceList choiceList = new ChoiceList();
      choiceList.setRate(1.5);
      // index advances only for codes that are not excluded, matching how filterCodes filled
      // languageCodes. languageCodes[index] is therefore the name of supportedCodes[codeIndex].
      for (int index = 0, codeIndex = 0; codeIndex < supportedCodes.length; codeIndex++) {
         if (excludedCodes == null || !excludedCodes.contains(supportedCodes[codeIndex])) {
            int countryId = CountryData.getLanguageId(supportedCodes[codeIndex]);
            // The flag for language id 12 is taken from country id 4.
            if (countryId == 12) {
               countryId = 4;
            }
            SequencedItem country = CountryData.getCountryById(countryId);
            choiceList.addStringEntry(languageCodes[index++], supportedCodes[codeIndex], "flag/" + country.title + ".png");
         }
      }
      choiceList.sortEntries();
      // The stored value lives under "uiLanguage.mainCode", the same key saveLanguage writes.
      sharedLanguageList = new Setting(DictionaryIds.LANGUAGE_SETTING, "uiLanguage.mainCode", choiceList);
      applyScreenSettings(Platform.adapter.getScreenInfo());
      return sharedLanguageList;
   }

   /**
    * An existing main code is kept, but the backup code is always rewritten from the detected
    * device language. Example: with "fr" stored and a Ukrainian device, main stays "fr" and backup
    * becomes "ru".
    */
   public void saveLanguage() {
      SettingsStore store = AppSettings.getInstance().getStore();
      String detectedCode = detectLanguage();
      if (store.getString("uiLanguage.mainCode", null) == null) {
         store.putString("uiLanguage.mainCode", detectedCode);
      }
      store.putString("uiLanguage.backupCode", getBackupCode(detectedCode));
   }

   /**
    * An explicit app UI language takes precedence over the device language; both pass through
    * normalizeCode.
    */
   public String getCurrentCode() {
      return normalizeCode(AppRegistry.uiLanguageCode != null ? AppRegistry.uiLanguageCode : Platform.adapter.getDeviceLanguage());
   }
}

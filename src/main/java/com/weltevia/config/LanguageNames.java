/*
 * Maps each two-letter language code to the language's name written in that language, with "en"
 * shown as "English". The constructor fills a fresh map on every instance, and nothing else writes
 * it. The keys are the same 48 codes that CountryData.getLanguageId maps to numeric ids, so both
 * tables accept the same inputs.
 */
package com.weltevia.config;

import java.util.HashMap;

class LanguageNames {
	
	/**
	 * This map is package-private and held per instance, not shared. Callers read it directly by
	 * lowercase code and get null for any code not put by the constructor.
	 */
	HashMap<String, String> languageNames = new HashMap<String, String>();
	
	/**
	 * Every construction repopulates the map from scratch.
	 */
	LanguageNames() {
		languageNames.put("en", "English");
		languageNames.put("af", "Afrikaans");
		languageNames.put("ar", "العربية");
		languageNames.put("az", "Azəri");
		languageNames.put("be", "Беларуская");
		languageNames.put("bg", "Български");
		languageNames.put("bs", "Bosanski"); // Bosnian
		languageNames.put("ca", "Català"); // Catalan
		languageNames.put("cs", "Čeština"); // Czech
		languageNames.put("da", "Dansk"); // Danish
		languageNames.put("de", "Deutsch"); // German
		languageNames.put("el", "Ελληνικά"); // Greek
		languageNames.put("es", "Español"); // Spanish
		languageNames.put("et", "Eesti"); // Estonian
		languageNames.put("fi", "Suomi");
		languageNames.put("fa", "فارسی"); // Persian
		languageNames.put("fr", "Français"); // French
		languageNames.put("he", "עברית"); // Hebrew
		languageNames.put("hi", "हिन्दी"); // Hindi
		languageNames.put("hr", "Hrvatski");
		languageNames.put("hu", "Magyar"); // Hungarian
		languageNames.put("hy", "Հայերեն"); // Armenian
		languageNames.put("id", "Indonesia"); // Indonesian
		languageNames.put("it", "Italiano"); // Italian
		languageNames.put("ja", "日本語"); // Japanese
		languageNames.put("ka", "ქართული"); // Georgian		
		languageNames.put("ko", "조선어"); // Korean
		languageNames.put("lt", "Lietuvių"); // Lithuanian
		languageNames.put("lv", "Latviešu"); // Latvian
		languageNames.put("ms", "Melayu"); // Malay
		languageNames.put("nl", "Nederlands"); // Dutch
		languageNames.put("no", "Norsk"); // Norwegian		
		languageNames.put("pl", "Polski"); // Polish
		languageNames.put("pt", "Português"); // Portuguese
		languageNames.put("ro", "Română"); // Romanian
		languageNames.put("ru", "Русский"); // Russian
		// "sh" and "sr" carry separate names. CountryData.getCountryName sends both to the Serbia
		// entry, id 48, with 282 remapped there.
		languageNames.put("sh", "Srpski"); // Serbian Latin <> cyrilic...
		languageNames.put("sk", "Slovenčina"); // Slovakian
		languageNames.put("sl", "Slovenščina"); // Slovene
		languageNames.put("sr", "Српски"); // Serbian
		languageNames.put("sv", "Svenska");
		languageNames.put("th", "ไทย"); // Thai
		languageNames.put("tl", "Tagalog"); // Filipino		
		languageNames.put("tr", "Türkçe"); // Turkish
		languageNames.put("uk", "Українська"); // Ukrainian
		languageNames.put("ur", "اردو"); // Urdu - Pakistani
		languageNames.put("vi", "Việt"); // Vietnamese
		languageNames.put("zh", "中文"); // Chinese

	}
}

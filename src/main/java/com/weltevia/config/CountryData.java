/*
 * Static lookup tables for countries, regions and languages, filled lazily on first use.
 * initCountries builds a registry of SequencedItem entries, each stored by code in
 * countriesByCode, by numeric id in countriesById and, for listed entries, in countryList. Region
 * helpers then point extra codes and ids at shared continent entries. getCountryByCode and
 * getCountryById run that initialization before every read, so the other lookups go through them
 * rather than through the raw maps. The language table is filled separately inside getLanguageId,
 * and getCountryName reuses its ids as country ids.
 */
package com.weltevia.config;

import java.util.ArrayList;
import java.util.HashMap;

public class CountryData extends LocaleBase {

	/**
	 * Maps lowercase two-letter language codes to numeric ids. It stays empty until the first
	 * non-null call to getLanguageId fills it.
	 */
	public static HashMap<String, Integer> languageIds = new HashMap<String, Integer>();
	public static HashMap<String, Integer> countryIds = new HashMap<String, Integer>();
	/**
	 * Holds both registered ids and alias ids, so several keys can share one item. Read it through
	 * getCountryById so that it is filled first.
	 */
	public static HashMap<Integer, SequencedItem> countriesById = new HashMap<Integer, SequencedItem>();
	public static HashMap<String, SequencedItem> countriesByCode = new HashMap<String, SequencedItem>();
	/**
	 * Holds only entries added with addCountry, in insertion order. Aliases and unlisted entries
	 * are absent, and a repeated addCountry for the same code would append a second copy.
	 */
	public static ArrayList<SequencedItem> countryList = new ArrayList<SequencedItem>();

	/**
	 * Returns true only for the five raw ids below. Both 4 and 12 resolve to the United Kingdom
	 * entry in countriesById.
	 */
	public static boolean isEnglishRegion(int countryId) {
		switch (countryId) {
		case 4:		// United Kingdom
		case 128:
		case 12:
		case 43:
		case 190:
			return true;
		default:
			return false;
		}	
	}

	public static boolean isNorthAmericanCountry(int countryId) {
		return (countryId == 1) // "US" 
				|| (countryId == 10); // "CA";
	}

	/**
	 * Ids are matched as raw numbers. Several of them, such as 94, 63 and 113, are registered only
	 * as aliases, so getCountryById on them returns the Europe region entry rather than an entry
	 * of their own.
	 */
	public static boolean isEuropeanCountry(int countryId) {
		switch (countryId) {
			case 5: return true; // "DE"
			case 6: return true; // "FR"
			case 8: return true; // "IT"
			case 14: return true; // "ES"
			case 20: return true; // "NL"
			case 25: return true; // "PT"
			case 30: return true; // "FI"
			case 31: return true; // "GR"
			case 36: return true; // "AT"
			case 38: return true; // "EE"
			case 47: return true; // "BE"
			case 49: return true; // "SI"
			case 54: return true; // "MT"
			case 63: return true; // "IE";
			case 64: return true; // "SK";
			case 72: return true; // "LT";
			case 77: return true; // "LV";
			case 94: return true; // "CY"
			case 113: return true; // LU
		}
		return false;
	}
	
	/**
	 * Returns 0 for a null or unmapped code. Keys are lowercase and matched exactly, so "DE" gives
	 * 0 while "de" gives 5.
	 */
	public static int getLanguageId(String locale) {
		if (locale != null) {
			// The table is filled once, on the first non-null call. A null locale returns before
			// this point and leaves the table empty.
			if (languageIds.size() == 0) {
				languageIds.put("af", 27);
				languageIds.put("ar", 280);
				languageIds.put("az", 45);
				languageIds.put("be", 97);
				languageIds.put("bg", 60);
				languageIds.put("bs", 51);
				languageIds.put("ca", 281);
				languageIds.put("cs", 76);
				languageIds.put("da", 46);
				languageIds.put("de", 5);
				languageIds.put("el", 31);
				languageIds.put("en", 12);
				languageIds.put("es", 14);
				languageIds.put("et", 38);
				languageIds.put("fa", 57);
				languageIds.put("fi", 30);
				languageIds.put("fr", 6);
				languageIds.put("he", 28);
				languageIds.put("hi", 7);
				languageIds.put("hr", 39);
				languageIds.put("hu", 29);
				languageIds.put("hy", 71);
				languageIds.put("id", 90);
				languageIds.put("it", 8);
				languageIds.put("ja", 9);
				languageIds.put("ka", 78);
				languageIds.put("ko", 15);
				languageIds.put("lt", 72);
				languageIds.put("lv", 77);
				languageIds.put("ms", 65);
				languageIds.put("nl", 20);
				languageIds.put("no", 37);
				languageIds.put("pl", 19);
				languageIds.put("pt", 25);
				languageIds.put("ro", 23);
				languageIds.put("ru", 3);
				languageIds.put("sh", 282);
				languageIds.put("sk", 64);
				languageIds.put("sl", 49);
				languageIds.put("sr", 48);
				languageIds.put("sv", 22);
				languageIds.put("th", 89);
				languageIds.put("tl", 41);
				languageIds.put("tr", 24);
				languageIds.put("ur", 35);
				languageIds.put("uk", 26);
				languageIds.put("vi", 40);
				languageIds.put("zh", 2);
			}
			Integer id = languageIds.get(locale);
			return (id == null) ? 0 : id.intValue();
		}
		return 0;
	}

	/**
	 * Looks the code up in the registry, aliases included, and returns that entry's priority. An
	 * alias such as "NG" therefore yields the priority of the shared Africa entry, and a null or
	 * unknown code gives 0.
	 */
	public static int getCountryId(String locale) {
		if (locale != null) {
			SequencedItem item = getCountryByCode(locale);
			if (item != null) {
				return item.priority;
			}
		}
		return 0;
	}


	/**
	 * A registered locale code wins. Otherwise the language id is reused as a country id: lang
	 * "de" with locale "XX" gives id 5, the Germany entry, while a null or unknown lang gives 0,
	 * which is replaced by 4.
	 */
	public static String getCountryName(String lang, String locale) {
		if (locale != null) {
			SequencedItem item = getCountryByCode(locale);
			if (item != null) {
				return item.title;
			}
		}
		int langId = getLanguageId(lang);
		// English (12) and unknown (0) fall back to the United Kingdom entry, and ids 281 and 282
		// move to the Spain and Serbia entries. Every other id in getLanguageId's table has its
		// own registered entry, so the lookup below finds an item.
		if (langId == 0 || langId == 12) {
			langId = 4;
		} else if (langId == 281) {
			 langId = 14;
		} else if (langId == 282) {
			 langId = 48;
		}
		return getCountryById(langId).title;
	}

	/**
	 * Keeps "fr", "de" and "nl" and maps every other code to "en". lang must not be null, because
	 * equals is called on it.
	 */
	public static String normalizeLanguage(String lang) {
		if (lang.equals("fr") || lang.equals("de") || lang.equals("nl")) {
			return lang;
		} else {
			return "en";
		}
	}	
	
	/**
	 * Picks a country code mainly from the language and consults locale only for "en" and "fr".
	 * For example, ("en", "NZ") gives "AU", ("en", "IE") gives "GB" unless countryId is 29, ("fr",
	 * "CA") keeps "CA" and ("de", anything) gives "DE". lang must not be null.
	 */
	public static String resolveCountryCode(int countryId, String lang, String locale) {
		String newLocale;
		if (lang.equals("en")) {
			// For English, only GB, US, AU and CA are kept as they are. NZ becomes AU, and
			// anything else, null included, goes through the countryId 29 rule.
			if (locale == null || (!locale.equals("GB") && !locale.equals("US") && !locale.equals("AU") && !locale.equals("CA"))) {
				if (locale != null && locale.equals("NZ")) {
					newLocale = "AU";
				} else {
					newLocale = (countryId == 29) ? "US" : "GB";
				}
			} else {
				newLocale = locale;
			}
		} else if (lang.equals("fr")) {
			if (locale == null || !locale.equals("CA")) {
				newLocale = "FR";
			} else {
				newLocale = locale;
			}
		} else if (lang.equals("de")) {
			newLocale = "DE";
		} else if (lang.equals("nl")) {
			newLocale = "NL";
		} else {
			// Languages outside the four handled above, for example "es", fall to the same
			// countryId 29 rule used for unmatched English locales.
			newLocale = (countryId == 29) ? "US" : "GB"; // US or UK ad default english
		}
		return newLocale;
	}

	/**
	 * Registers a listed entry under its code and id and appends it to countryList. An existing
	 * code or id is overwritten in the maps, but the older item stays in the list.
	 */
	private static void addCountry(String code, int countryId, String englishName, String localName, String lang) {
		SequencedItem item = new SequencedItem(code, countryId, englishName, localName, lang);
		countriesByCode.put(code, item);
		countriesById.put(Integer.valueOf(countryId), item);
		countryList.add(item);
	}

	// registered for lookup, but not added to the country list
	private static void addCountryUnlisted(String code, int countryId, String englishName, String localName, String lang) {
		SequencedItem item = new SequencedItem(code, countryId, englishName, localName, lang);
		countriesByCode.put(code, item);
		countriesById.put(countryId, item);
	}

	/**
	 * Points another code and id at an existing item without creating an entry or touching
	 * countryList. A later alias for the same key replaces the earlier one.
	 */
	private static void addAlias(SequencedItem item, String code, int countryId) {
		countriesByCode.put(code, item);
		countriesById.put(countryId, item);
	}	
	
	/**
	 * Runs its body only while countriesByCode is empty, so every call after the first does
	 * nothing.
	 */
	private static void initCountries() {
		if (countriesByCode.size() <= 0) {
			
			//           code  id  en_name                        loc_name                        lang
			addCountry( "US",   1,  "United States",              "United States",                "en"    );
			addCountry( "GB",   4,  "United Kingdom",             "United Kingdom",               "en"    );
			addCountry( "AM",   71, "Armenia",                    "Հայաստան",                      "hy"    ); 
			addCountry( "AR",   18, "Argentina",                  "Argentina",                     "es"    );
			addCountry( "AT",   36, "Austria",                    "Österreich",                   "de"    );
			addCountry( "AU",   13, "Australia",                  "Australia",                     "en"    );
			addCountry( "AZ",   45, "Azerbaijan",                 "Azərbaycan",                    "az"    );  
			addCountry( "BA",   51, "Bosnia and Herzegovina",     "Bosna i Hercegovina",           "bs"    );
			addCountry( "BE",   47, "Belgium",                    "Belgique/België",              "fr"    );
			addCountry( "BR",   11, "Brazil",                     "Brasil",                        "pt"    );
			addCountry( "BG",   60, "Bulgaria",                   "България",                      "bg"    );
			addCountry( "BY",   97, "Belarus",                    "Беларусь",                      "be"    );
			addCountry( "CA",   10, "Canada",                     "Canada",                        "en"    );
			addCountry( "CH",   21, "Switzerland",                "Schweiz/Suisse",                "de"    );
			addCountry( "CL",   61, "Chile",                      "Chile",                         "es"    );			
			addCountry( "CN",    2, "China",                      "中國",                          "zh"    );
			addCountry( "CO",   44, "Colombia",                   "Colombia",                      "es"    );
			addCountry( "CZ",   76, "Czech Republic",             "Česko",                        "cs"    );
			addCountry( "DE",    5, "Germany",                    "Deutschland",                   "de"    );
			addCountry( "DK",   46, "Denmark",                    "Danmark",                       "da"    );
			addCountry( "EE",   38, "Estonia",                    "Eesti",                         "et"    );
			addCountry( "EG",   33, "Egypt",                      "مصر",	                        "ar"    );
			addCountry( "ES",   14, "Spain",                      "España",                        "es"    );
			addCountry( "FR",    6, "France",                     "France",                        "fr"    );
			addCountry( "FI",   30, "Finland",                    "Suomi",                         "fi"    );
			addCountry( "GE",   78, "Georgia",                    "საქართველო",                     "ka"    ); 
			addCountry( "GR",   31, "Greece",                     "Ελλάδα",                        "el"    );
			addCountry( "HR",   39, "Croatia",                    "Hrvatska",                      "hr"    );	
			addCountry( "HU",   29, "Hungary",                    "Magyarország",                  "hu"    );
			addCountry( "ID",   90, "Indonesia",                  "Indonesia",                     "id"    );
			addCountry( "IL",   28, "Israel",                     "ישראל",                         "he"    );
			addCountry( "IN",    7, "India",                      "India",                         "en"    );
			addCountry( "IR",   57, "Iran",                       "ایران",                         "fa"    );
			addCountry( "IT",    8, "Italy",                      "Italia",                        "it"    );
			addCountry( "JP",    9, "Japan",                      "日本",                          "ja"    );
			addCountry( "KR",   15, "South Korea",                "남한",                          "ko"    ); 
			addCountry( "LT",   72, "Lithuania",                  "Lietuva",                       "lt"    ); 
			addCountry( "LV",   77, "Latvia",                     "Latvija",                       "lv"    ); 
			addCountry( "MX",   16, "Mexico",                     "México",                        "es"    );
			addCountry( "MY",   65, "Malaysia",                   "Malaysia",                      "ms"    );
			addCountry( "NL",   20, "Netherlands",                "Nederland",                     "nl"    );
			addCountry( "NO",   37, "Norway",                     "Norge",                         "no"    );
			addCountry( "NZ",   34, "New Zealand",                "New Zealand",                   "en"    );
			addCountry( "PH",   41, "Philippines",                "Pilipinas",                     "tl"    );
			addCountry( "PK",   35, "Pakistan",                   "پاکستان",                       "ur"    );
			addCountry( "PL",   19, "Poland",                     "Polska",                        "pl"    );
			addCountry( "PT",   25, "Portugal",                   "Portugal",                      "pt"    );
			addCountry( "RO",   23, "Romania",                    "România",                       "ro"    );
			addCountry( "RU",    3, "Russia",                     "Россия",                        "ru"    );
			addCountry( "RS",   48, "Serbia",                     "Србија/Srbija",                 "sr"    );
			addCountry( "SA",   52, "Saudi Arabia",               "السعودية",                        "ar"    );
			addCountry( "SE",   22, "Sweden",                     "Sverige",                       "sv"    );
			addCountry( "SI",   49, "Slovenia",                   "Slovenija",                     "sl"    );
			addCountry( "SK",   64, "Slovakia",                   "Slovensko",                     "sk"    );
			addCountry( "TH",   89, "Thailand",                   "ไทย",                           "th"    );
			addCountry( "TR",   24, "Turkey",                     "Türkiye",                       "tr"    );
			addCountry( "UA",   26, "Ukraine",                    "Україна",                       "uk"    );
			addCountry( "VN",   40, "Vietnam",                    "Việt Nam",                      "vi"    );
			addCountry( "ZA",   27, "South Africa",               "South Africa",                  "en"    );
			
			// major continents 
			addCountry( "#AF", 225, "Africa",						"Africa",						 "en"		);
			addCountry( "#AS", 224, "Asia",							"Asia",							 "xx"		);
			addCountry( "#EU", 223, "Europe",						"Europe",						 "xx"		);
			addCountry( "#NA", 221, "North America",				"North America",				 "en"		);
			addCountry( "#SA", 222, "Sudamérica",					"Sudamérica",					 "es"		);
			addCountry( "#OC", 226, "Oceania",						"Oceania",						 "xx"		);
			addCountry( "#CA", 279, "Central America",				"Centroamérica", 				 "es"		); 
			addCountry( "#CB", 228, "Caribbean",					"Caribbean",					 "xx"		);
			addCountry( "#ME", 280, "Middle East",			        "الشرق_الأوسط",						 "ar"		); 

			addCountryUnlisted( "#CT", 281, "Catalonia", "Catalunya", 													"ca"		);
			addCountryUnlisted( "#RS", 282, "Serbia", "Srbija", 														"sh"		);
			
			// Each helper fetches its region entry by id, so the helpers must run after the region
			// addCountry calls above. Later helpers overwrite earlier keys: "EG"/33 ends on the
			// Middle East entry and "PA"/155 on the Caribbean entry, while Egypt's own item stays
			// in countryList.
			addAfricanCodes();	
			addAsianCodes();
			addEuropeanCodes();
			addMiddleEastCodes(); 
			addCentralAmericanCodes(); 
			addSouthAmericanCodes(); 
			addCaribbeanCodes();
			addAfricanIslandCodes();
			
			// same as UK
			countriesById.put(12, countriesById.get(4));
		}
	}
	
	// africa
	private static void addAfricanCodes() {
		// Relies on id 225 having already been registered by initCountries. Each alias below maps
		// one code and id to this single Africa entry.
		SequencedItem africa = countriesById.get(225);  
		
		addAlias(africa, "NG", 66);
		addAlias(africa, "MA", 73);
		addAlias(africa, "DZ", 59); 
		addAlias(africa, "CI", 126);
		addAlias(africa, "TN", 104);
		addAlias(africa, "CM", 132);
		addAlias(africa, "KE", 79);
	}
	
	// (more) asia
	private static void addAsianCodes() {
		SequencedItem asia = countriesById.get(224);
		
		addAlias(asia, "KZ", 87); 
		addAlias(asia, "SG", 68);
		addAlias(asia, "HK", 207);
		addAlias(asia, "TW", 17);
		addAlias(asia, "KG", 112);
		addAlias(asia, "BN", 140);
		addAlias(asia, "LK", 80);
		addAlias(asia, "BD", 91);

	}
	
	// europe
	private static void addEuropeanCodes() {
		SequencedItem europe = countriesById.get(223);
		
		addAlias(europe, "CY", 94);
		addAlias(europe, "IE", 63);
		addAlias(europe, "LU", 113);
		addAlias(europe, "MD", 96);
		addAlias(europe, "MT", 54);
		addAlias(europe, "AL", 75);
		addAlias(europe, "IS", 50);
		addAlias(europe, "MK", 85);
	}
	
	// middle east
	private static void addMiddleEastCodes() {
		SequencedItem middleEast = countriesById.get(280);
		
		addAlias(middleEast, "EG", 33);
		addAlias(middleEast, "AE", 84);
		addAlias(middleEast, "LB", 95);
		addAlias(middleEast, "QA", 107);
		addAlias(middleEast, "KW", 141);
		addAlias(middleEast, "IQ", 53);
		addAlias(middleEast, "OM", 110); 
		addAlias(middleEast, "BH", 86);
		addAlias(middleEast, "JO", 58);
	}

	// americas - central 
	private static void addCentralAmericanCodes() {
		SequencedItem americasCentral = countriesById.get(279);
		addAlias(americasCentral, "CR", 163);
		addAlias(americasCentral, "PA", 155);
		addAlias(americasCentral, "GT", 168);
		addAlias(americasCentral, "HN", 173);
		addAlias(americasCentral, "SV", 149);
		addAlias(americasCentral, "NI", 88);
		addAlias(americasCentral, "BZ", 127);
	}
	
	// caribbean
	private static void addCaribbeanCodes() {
		// Runs after addCentralAmericanCodes, so the "PA"/155 alias below replaces the Central
		// America mapping.
		SequencedItem caribbean = countriesById.get(228);
		addAlias(caribbean, "PR", 210);
		addAlias(caribbean, "PA", 155);
		addAlias(caribbean, "DO", 199);
		addAlias(caribbean, "TT", 145);
		addAlias(caribbean, "JM", 138);
		addAlias(caribbean, "BB", 134);
		addAlias(caribbean, "LC", 201);
		addAlias(caribbean, "BM", 205);
		addAlias(caribbean, "HT", 100);
	}
	
	// americas - south 
	private static void addSouthAmericanCodes() {
		SequencedItem americasSouth = countriesById.get(222); 
		addAlias(americasSouth, "VE", 69);
		addAlias(americasSouth, "UY", 119);
		addAlias(americasSouth, "PE", 156);
		addAlias(americasSouth, "EC", 103);
		addAlias(americasSouth, "BO", 108);
		addAlias(americasSouth, "PY", 169);
		addAlias(americasSouth, "SR", 181);
	}
	
	// oceania
	private static void addAfricanIslandCodes() {
		// Fills the Oceania entry, id 226, and is the last helper to run.
		SequencedItem oceania = countriesById.get(226);
		addAlias(oceania, "PF", 211);
		addAlias(oceania, "FJ", 178);
	}	
	

	/**
	 * Builds the registry if needed, then reads by exact, case-sensitive code. Returns null for
	 * unknown codes, and an alias code returns its shared region item.
	 */
	public static SequencedItem getCountryByCode(String code) {
		CountryData.initCountries();
		return CountryData.countriesByCode.get(code);
	}
	
	/**
	 * Uses the same lazy build as getCountryByCode. Id 12 returns the United Kingdom entry through
	 * the extra mapping added at the end of initCountries.
	 */
	public static SequencedItem getCountryById(int id) {
		CountryData.initCountries();
		return CountryData.countriesById.get(id);
	}
}

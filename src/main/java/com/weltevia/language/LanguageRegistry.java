/*
 * Maps language codes to lazily created GeneratorOptions objects and caches them. A lookup first
 * checks the cache; on a miss, LanguageManager normalizes the code. The lookup then either repeats
 * with the normalized code or, when normalization leaves it unchanged, createLanguage builds the
 * matching subclass and register stores it. Codes with no branch yield null and are not cached, so
 * every later lookup of them goes through normalization and the branch chain again.
 */
package com.weltevia.language;

import com.weltevia.config.LanguageManager;
import java.util.HashMap;

/** 
 * Creates languages on demand and keeps them by code. Codes that the
 * LanguageManager normalizes to another code resolve to that code's language.
 */
public class LanguageRegistry {
  
  /**
   * Keyed by each language's own getCode, not by the requested code; aliases resolved through
   * normalization are never stored, so each alias lookup normalizes again.
   */
  HashMap<String, GeneratorOptions> languages = new HashMap<String, GeneratorOptions>();

  /**
   * Puts the language under its getCode and returns it, so each branch registers and returns in
   * one step. An existing entry under the same code is replaced.
   */
  private GeneratorOptions register(GeneratorOptions language) {
    languages.put(language.getCode(), language);      
    return language;
  }
  
  /**
   * One branch per supported code, each building a new instance. Called directly, it bypasses the
   * cache and replaces any cached entry; getLanguage calls it only after a miss. The chain has
   * separate branches for no, fi, sh and hr, though KeyboardLayouts folds those into other
   * keyboard codes.
   */
  GeneratorOptions createLanguage(String code) {
    if (code.equals("en")) {
      return register(new EnglishLanguage());
    } else if (code.equals("fr")) {
      return register(new FrenchLanguage());
    } else if (code.equals("de")) {
      return register(new GermanLanguage());
    } else if (code.equals("es")) {
      return register(new SpanishLanguage());
    } else if (code.equals("nl")) {
      return register(new DutchLanguage());
    } else if (code.equals("it")) {
      return register(new LangItalian());
    } else if (code.equals("ru")) {
      return register(new RussianLanguage());
    } else if (code.equals("cs")) {
      return register(new CzechLanguage());
    } else if (code.equals("da")) {
      return register(new DanishLanguage());
    } else if (code.equals("hu")) {
      return register(new HungarianLanguage());
    } else if (code.equals("la")) {
      // Latin and simple have no subclass of their own and use CustomLanguage with fixed
      // arguments.
      return register(new CustomLanguage("la", "Latin", "Latine", "Latin", 10));
    } else if (code.equals("pl")) {
      return register(new PolishLanguage());
    } else if (code.equals("pt")) {
      return register(new PortugueseLanguage());
    } else if (code.equals("tr")) {
      return register(new TurkishLanguage());
    } else if (code.equals("uk")) {
      return register(new UkrainianLanguage());
    } else if (code.equals("el")) {
      return register(new GreekLanguage());
    } else if (code.equals("sv")) {
      return register(new SwedishLanguage());
    } else if (code.equals("ar")) {
      return register(new ArabicLanguage());
    } else if (code.equals("simple")) {
      return register(new CustomLanguage("simple", "Simple", "Simple", "#simple_language", 18));
    } else if (code.equals("ro")) {
      return register(new RomanianLanguage());      
    } else if (code.equals("id")) {
      return register(new LangIndonesian());      
    } else if (code.equals("bg")) {
      return register(new BulgarianLanguage());      
    } else if (code.equals("sr")) {
      return register(new SerbianLanguage());      
    } else if (code.equals("sh")) {
      return register(new SerboCroatianLanguage());      
    } else if (code.equals("hr")) {
      return register(new CroatianLanguage());      
    } else if (code.equals("sl")) {
      return register(new SloveneLanguage());      
    } else if (code.equals("sk")) {
      return register(new SlovakLanguage());      
    } else if (code.equals("ko")) {
      return register(new LangKorean());      
    } else if (code.equals("zh")) {
      return register(new ChineseLanguage());      
    } else if (code.equals("fa")) {
      return register(new PersianLanguage());      
    } else if (code.equals("ja")) {
      return register(new LangJapanese());      
    } else if (code.equals("hi")) {
      return register(new HindiLanguage());      
    } else if (code.equals("th")) {
      return register(new ThaiLanguage());      
    } else if (code.equals("tl")) {
      return register(new TagalogLanguage());      
    } else if (code.equals("vi")) {
      return register(new VietnameseLanguage());      
    } else if (code.equals("no")) {
      return register(new NorwegianLanguage());      
    } else if (code.equals("fi")) {
      return register(new FinnishLanguage());      
    } else if (code.equals("af")) {
      return register(new LangAfrikaans());      
    } else if (code.equals("az")) {
      return register(new AzerbaijaniLanguage());      
    } else if (code.equals("be")) {
      return register(new BelarusianLanguage());      
    } else if (code.equals("ca")) {
      return register(new CatalanLanguage());      
    } else if (code.equals("et")) {
      return register(new EstonianLanguage());      
    } else if (code.equals("he")) {
      return register(new HebrewLanguage());      
    } else if (code.equals("hy")) {
      return register(new ArmenianLanguage());      
    } else if (code.equals("ka")) {
      return register(new GeorgianLanguage());      
    } else if (code.equals("lt")) {
      return register(new LangLithuanian());      
    } else if (code.equals("lv")) {
      return register(new LangLatvian());      
    } else if (code.equals("ms")) {
      return register(new LangMalay());      
    } else if (code.equals("ur")) {
      return register(new UrduLanguage());      
    } else if (code.equals("bs")) {
      // Unknown codes return null without touching the map.
      return register(new BosnianLanguage());      
    } else { return null; }      
  }
      
  /**
   * Return the language. Creates languages not yet defined and resolves
   * codes that normalize to another code.
   */
  protected GeneratorOptions getLanguage(String code) {
    
    // A hit returns at once, with no normalization.
    GeneratorOptions language = languages.get(code);
    
    if (language == null) {
      LanguageManager manager = LanguageManager.getInstance();      
      String normalCode = manager.normalizeCode(code);
      // For example, if a code normalizes to it, the recursive call finds or creates LangItalian
      // under it, and that object is returned for the original code too. The recursive call
      // normalizes again, ending on a cache hit or once a code normalizes to itself.
      if (!normalCode.equals(code)) {
        language = getLanguage(normalCode);
      } 
      else {
        // Null here means the code is unsupported; Languages.setLangCode then falls back to en.
        language = createLanguage(code);
      }    
    }
    
    return language;
  }
  
}

/*
 * Holds one lazily created instance that owns the language registry and the selected language.
 * setLangCode resolves a code through the registry and stores the result, and getCurrentLanguage
 * hands it out; both throw a RuntimeException when AppRegistry.paidVersion is set. currentLanguage
 * stays null until setLangCode runs.
 */
package com.weltevia.language;

import com.weltevia.config.AppRegistry;

public class Languages
{
  protected static Languages instance = null;

  protected LanguageRegistry registry;

  protected GeneratorOptions currentLanguage;

  public static Languages getInstance()
  {
    if (instance == null) {
      instance = new Languages();
    }
    return instance;
  }
  
  public static String getCurrentCode()
  {
    return Languages.getInstance().getCurrentLanguage().getCode();
  }

  /** Constructor */
  protected Languages()
  {
    registry = new LanguageRegistry();
    // Runs whenever an instance is built, and getInstance builds one only on its first call.
    GeneratorOptions.initialize();
  }

  /** Sets the current language; unsupported codes fall back to en. */
  public void setLangCode(String code)
  {
    if (AppRegistry.paidVersion) {
      System.out.println("App Server cannot call setLangCode");
      throw new RuntimeException();
    }

    GeneratorOptions lang = registry.getLanguage(code);
    if (lang == null) {
      System.out.println("setLangCode: Lang Code " + code
          + " is not supported, so setting to en");
      lang = registry.getLanguage("en");
    }
    currentLanguage = lang;
  }

  public boolean isSupported(String code)
  {
    // Asking creates and caches the language as a side effect.
    return (registry.getLanguage(code) != null);
  }

  public GeneratorOptions getLanguage(String code)
  {
    return registry.getLanguage(code);
  }

  public GeneratorOptions getCurrentLanguage()
  {
    if (AppRegistry.paidVersion) {
      System.out.println("App Server cannot call spec");
      throw new RuntimeException();
    }

    return currentLanguage;
  }
  
  /**
   * Returns the language's own code when it differs from the code asked for, such as an alias
   * resolved by normalization, and en for any unsupported code.
   */
  public String getSupportedCode(String code) {
    if (isSupported(code)) {
      if (!getLanguage(code).getCode().equals(code)) {
        code = getLanguage(code).getCode();
      }
    }
    else {
      code = "en";
    }
    return code;
  }
  
}

/*
 * Ties an id and a name to a SettingsProvider; when the provider is a BaseChoice, the name keys
 * the chosen value and index within it. setValue changes the choice and, when this instance is one
 * of LanguageManager's shared lists, pushes it into the AppRegistry globals. It then notifies the
 * provider's handler and marks the settings item changed.
 */
package com.weltevia.game.state;

import com.weltevia.config.AppRegistry;
import com.weltevia.config.CountryData;
import com.weltevia.config.LanguageManager;
import com.weltevia.app.platform.Platform;
import com.weltevia.game.screen.MainControllerHolder;
import com.weltevia.language.Languages;

public class Setting
{
  private int id;
  private String name;
  private SettingsProvider provider;


  public Setting(int id, String name, SettingsProvider provider)
  {
    this.id = id;
    this.name = name;
    this.provider = provider;
  }

  public int getId()
  {
    return id;
  }

  public String getName()
  {
    return name;
  }

  public SettingsProvider getProvider()
  {
    return provider;
  }

  public String getStringValue()
  {
    // Providers that are not choices report an empty string here and 0 from getIntValue.
    return provider instanceof BaseChoice ? ((BaseChoice) provider).getValueFor(name) : "";
  }
  
  public int getIntValue()
  {
    return provider instanceof BaseChoice ? ((BaseChoice) provider).indexOf(name) : 0;
  }  
  
  public void setValue(int index)
  {
    if (provider instanceof BaseChoice)
    {
      // This local shadows the field; outside the block, provider refers to the field again.
      BaseChoice provider = ((BaseChoice) this.provider);

      ((BaseChoice) this.provider).setIndex(name, index);
      
      // Compared by identity, so only the exact Setting objects held by LanguageManager trigger
      // these updates.
      if (this == LanguageManager.sharedLanguageList)
      {        
        // The code is stored first because the language lookup and setLocale both read it.
        AppRegistry.uiLanguageCode = provider.getValueOrEmpty(name);
        
        AppRegistry.uiLanguage = Languages.getInstance().getLanguage(AppRegistry.uiLanguageCode);

        AppRegistry.settings.setLocale(AppRegistry.uiLanguageCode, AppRegistry.countryId);
        
        Platform.adapter.setFrameRate(AppRegistry.getCurrentApp().appId);
      }
      else if (this == LanguageManager.backupLanguageList)
      {
        AppRegistry.countryCode = provider.getValueOrEmpty(name);
        
        // countryId is recomputed before setLocale, so the locale uses the new country.
        AppRegistry.countryId = CountryData.getCountryId(AppRegistry.countryCode);
        
        AppRegistry.settings.setLocale(AppRegistry.uiLanguageCode, AppRegistry.countryId);
      }
      else if (this == LanguageManager.mainLanguageList)
      {
        AppRegistry.backupLanguageCode = provider.getValueOrEmpty(name);
        Platform.adapter.setFrameRate(AppRegistry.getCurrentApp().appId); 
      }
    }
    
    // Without a handler, no action or redraw runs, but the settings item is still marked changed.
    if (provider.getSettings() != null)
    {
      provider.getSettings().onAction(provider);
      
      MainControllerHolder.mainController.requestRedraw();
    }
    MainControllerHolder.mainController.getSettingsItem().setChanged(true);
  }
}

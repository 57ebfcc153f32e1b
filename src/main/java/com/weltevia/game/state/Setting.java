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
    return provider instanceof BaseChoice ? ((BaseChoice) provider).getDisplayValue(name) : "";
  }
  
  public int getIntValue()
  {
    return provider instanceof BaseChoice ? ((BaseChoice) provider).getSelectedIndex(name) : 0;
  }  
  
  public void setValue(int index)
  {
    if (provider instanceof BaseChoice)
    {
      BaseChoice provider = ((BaseChoice) this.provider);

      ((BaseChoice) this.provider).setSelectedIndex(name, index);
      
      if (this == LanguageManager.sharedLanguageList)
      {        
        AppRegistry.storeName = provider.getSelectedValue(name);
        
        AppRegistry.adManager = Languages.getInstance().getLanguage(AppRegistry.storeName);

        AppRegistry.settings.setLocale(AppRegistry.storeName, AppRegistry.sessionCount);
        
        Platform.adapter.setFrameRate(AppRegistry.getCurrentApp().appId);
      }
      else if (this == LanguageManager.backupLanguageList)
      {
        AppRegistry.packageName = provider.getSelectedValue(name);
        
        AppRegistry.sessionCount = CountryData.getCountryId(AppRegistry.packageName);
        
        AppRegistry.settings.setLocale(AppRegistry.storeName, AppRegistry.sessionCount);
      }
      else if (this == LanguageManager.mainLanguageList)
      {
        AppRegistry.supportEmail = provider.getSelectedValue(name);
        Platform.adapter.setFrameRate(AppRegistry.getCurrentApp().appId); 
      }
    }
    
    if (provider.getSettings() != null)
    {
      provider.getSettings().update(provider);
      
      MainControllerHolder.mainController.reloadSettings();
    }
    MainControllerHolder.mainController.getScreen().setDirty(true);
  }
}

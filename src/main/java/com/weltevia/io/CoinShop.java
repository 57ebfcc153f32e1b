/*
 * Simulates an in-app coin store. onTexts receives the product ids and, on a background thread,
 * answers with a priced item for each id. onText later shows a purchase dialog for one of those
 * ids and dispatches an order when the player confirms. The two calls share productIds and
 * currencySymbol, so onTexts must run, and its thread must finish, before onText is called.
 */
package com.weltevia.io;

import com.weltevia.config.AppRegistry;
import com.weltevia.config.CountryData;
import com.weltevia.config.Store;
import com.weltevia.gui.graphics.Alignment;
import com.weltevia.app.platform.Constants;
import com.weltevia.app.platform.EventDispatcher;
import com.weltevia.app.platform.Platform;
import com.weltevia.app.platform.Labeled;
import com.weltevia.app.platform.ShopItem;
import com.weltevia.b.o.gamescreen.CurrencyBuyScreen;
import com.weltevia.game.screen.MainControllerHolder;
import com.weltevia.ui.widget.Answer;
import com.weltevia.ui.widget.DecisionListener;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class CoinShop extends EventDispatcher
{
	/**
	 * Prices are matched to product ids by position, so ids[i] is priced from index i of one of
	 * these four-entry tables.
	 */
	public static float[] highPrices = new float[] { 0.99f, 1.99f, 3.99f, 9.99f };
	public static float[] lowPrices = new float[] { 0.69f, 1.49f, 3.25f, 7.99f };
	
	/**
	 * Keeps at most two decimals and drops trailing zeros, so 3.25f prints as 3.25.
	 */
	public static final DecimalFormat priceFormat = new DecimalFormat("0.##");

	
	public Random random = new Random();

	
	String currencySymbol;
	
	private String[] productIds;

	
	// Flag to see if IAP server returns error
	private boolean iapFailed = false;
	
	@Override
	public void onText(final String productId)
	{
		// An id not found in productIds leaves packId at 0, so the dialog then shows the first
		// pack's coin amount.
		int packId = 0;
		for(int i = 0; i < productIds.length; ++i)
		{
			String id = productIds[i];
			if(id.equals(productId))
			{
				packId = i;
				break;
			}
		}
		
		String price = CurrencyBuyScreen.coinAmounts[packId] + " " + Platform.adapter.getStringById(Constants.DictionaryIds.PACK_UNIT);
		// Unless the app shows plain prices, the amount text is placed into the BUY_PROMPT string
		// at its %s marker.
		if(!AppRegistry.getCurrentApp().showPlainPrice)
			price = Platform.adapter.getStringById(Constants.DictionaryIds.BUY_PROMPT).replace("%s", price);

		
		// The balance line always shows 0.00, in the symbol last set by the onTexts thread.
		String balance = Platform.adapter.getStringById(Constants.DictionaryIds.PRICE_LABEL) + ": " + currencySymbol + "0.00";
		MainControllerHolder.mainController.showDialogWithStyle(price + "\n" + balance, new DecisionListener()
		{
			@Override
			public void onDecision(Answer answer)
			{
				// Only a YES answer dispatches an order; any other answer does nothing.
				if(answer == Answer.YES)
				{
					// Key is a store-dependent prefix plus a random number below 10,000,000, so
					// two orders can get the same key.
					final String orderKey = (AppRegistry.store == Store.AMAZON ? "UNDERGROUND" : "DEFAULT") + Integer.toString(random.nextInt(10000000));
					
					dispatchEvent(productId, orderKey, 1, null);
				}
			}
		},
		Alignment.CENTER);
	}
	
	@Override
	public void onTexts(final String[] ids)
	{
		this.productIds = ids;
		
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					// Items are delivered 200 ms after the call; an interrupted sleep is only
					// printed, and the reply still goes out.
					Thread.sleep(200);
				}
				catch(InterruptedException e)
				{
					e.printStackTrace();
				}
				
				if(iapFailed)
					dispatchItems(null, "Can not contact IAP server");
				else
				{
					final ArrayList<Labeled> items = new ArrayList<Labeled>();
					
					
					// A nonzero countryId is used directly as the country id; only zero falls
					// back to the country of the default locale.
					int country = AppRegistry.countryId;
					if(country == 0)
						country = CountryData.getCountryId(Platform.adapter.getDeviceCountry());
					
					for(int i = 0; i < ids.length; ++i)
					{
						float value = CountryData.isEnglishRegion(country) ? lowPrices[i] : highPrices[i];
						// English-region countries get pounds even if they are also European;
						// other European countries get euros, and the rest get dollars. For
						// example, an English-region country at index 1 gives £1.49.
						currencySymbol = CountryData.isEnglishRegion(country) ? "\u00a3" : (CountryData.isEuropeanCountry(country) ? "\u20ac" : "$");
						final String price = currencySymbol + priceFormat.format(value);
						
						items.add(new ShopItem(ids[i], "Coins level " + (i + 1), price));
					}
					
					dispatchItems(items, null);
				}
			}
		}).start();
	}
}

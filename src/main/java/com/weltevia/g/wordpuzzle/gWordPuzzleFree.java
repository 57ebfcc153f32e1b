/*
 * Android activity that starts the free word puzzle game for the Google store. setUpGame first
 * runs the base setup, then installs a GameController with a grid generator and puzzle screen,
 * registers banner and interstitial ad handlers, and sets the analytics tracking id. onCreate
 * registers the Amazon ad key before the base activity's creation runs.
 */
package com.weltevia.g.wordpuzzle;

import android.os.Bundle;

import com.amazon.device.ads.AdRegistration;
import com.weltevia.adbanner.BannerAdController;
import com.weltevia.adverts.AdInterstitialImpl;
import com.weltevia.androidutil.monetization.AdsController;
import com.weltevia.basegameutils.BaseGameActivity;
import com.weltevia.config.AppRegistry;
import com.weltevia.config.Store;
import com.weltevia.game.control.GameController;
import com.weltevia.h.game.PuzzleScreen;
import com.weltevia.puzzle.generation.GridGenerator;

public class gWordPuzzleFree extends BaseGameActivity {

	@Override
	protected void setUpGame() {
		super.setUpGame();
		setController(new GameController(new GridGenerator(), new PuzzleScreen(),
				true), Store.GOOGLE);

		// One key array is passed to both the banner controller and the interstitial callbacks.
		String[] keys = new String[]{
			// Admob keys:
			"YOUR_ADMOB_UNIT_ID_1",
			"YOUR_ADMOB_UNIT_ID_2",

			"YOUR_AD_MANAGER_BANNER_UNIT_ID",
			
			"YOUR_AD_MANAGER_INTERSTITIAL_UNIT_ID",
			"YOUR_ADMOB_UNIT_ID_3",
			"YOUR_ADMOB_UNIT_ID_4",
			
			// Facebook keys:
			"YOUR_FACEBOOK_PLACEMENT_ID_1",
			"YOUR_FACEBOOK_PLACEMENT_ID_2",

			"YOUR_AD_KEY_1",
			"YOUR_AD_KEY_2",

			"YOUR_ADMOB_UNIT_ID_5"
		};
		
		BannerAdController banner = new BannerAdController(this, keys);

		AdsController.setProvider(banner);
		AdsController.setCallbacks(new AdInterstitialImpl(this, keys));
		
		AppRegistry.analyticsTrackingId = "YOUR_ANALYTICS_TRACKING_ID";
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
	    // The key is set before super.onCreate so it is already registered while the base activity
	    // is created.
	    AdRegistration.setAppKey("YOUR_AMAZON_APP_KEY");
	    super.onCreate(savedInstanceState);
	}
	
}

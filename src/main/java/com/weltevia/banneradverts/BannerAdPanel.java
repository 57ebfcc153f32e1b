package com.weltevia.banneradverts;

import android.app.Activity;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.weltevia.androidgraphics.impl.MainPanel;
import com.weltevia.base.advert.AdPanel;
import com.weltevia.base.advert.AdPanelSpec;
import com.weltevia.base.core.AdLifecycle;
import com.weltevia.base.core.GameHost;
import com.weltevia.base.core.ScreenInfo;
import com.weltevia.base.graphics.Graphics;
import com.weltevia.base.platform.activity.ActivityHolder;

/**
 * Class representing an Admob banner advert shown in the game's main panel
 */
public class BannerAdPanel extends MainPanel implements AdPanel, AdLifecycle {

	/**
	 * The AdId used for the adverts being displayed by Admob
	 */
	private String adUnitToUse;

	/**
	 * Valid while the advert has a valid view
	 */
	private com.google.android.gms.ads.AdView adView;

	/**
	 * The listener notified of the banner's loads and failures
	 */
	private AdPanelSpec adListener;
	
	/**
	 * The ad unit IDs used by the app
	 */
	private String[] adIds;

	/**
	 * Orientation the current AdView was built for. setSize rebuilds the view when this differs.
	 */
	private boolean adViewInPortrait;

	private int numFailedDFPAttempts;

	/**
	 * Constructor creates the banner and its Admob AdView
	 * @param adListener
	 * @param adIds
	 */
	public BannerAdPanel(AdPanelSpec adListener, String[] adIds) {
		super();

		this.adListener = adListener;
		this.adIds = adIds;
		// Index 0 is both this panel's own unit and the mediation unit. Index 4 is also read, so
		// adIds needs at least five entries.
		this.adUnitToUse = adIds[0];
		this.adViewInPortrait = inPortrait();
		
		// Set the listeners on the mediation adapters
		AdmobBannerAdView.setListener(adListener, this, adIds[0], adIds[4]);
		// The adapter statics are set before createAdView schedules the first load.
		AmazonBannerAdView.setListener(adListener, this);
		
		createAdView();
		setVisible(false);
	}

	private void loadAd() {
		
		AdRequest adRequest = new AdRequest.Builder().build();

		// Start loading the ad in the background.
		adView.loadAd(adRequest);
	}

	private AdSize getAdSize() {
		AdSize adSize;
		ScreenInfo screenInfo = GameHost.instance.getScreenInfo();
		// Widths are in dp, taken from width in portrait and from height otherwise. At density
		// 2.0: 1600 px gives 800 and LEADERBOARD, 1300 px gives 650 and 600x90, 1000 px gives 500
		// and 500x90. A sizeClass below 720 always gets BANNER.
		if (screenInfo.sizeClass >= 720) {
			int width = (int)((inPortrait() ? screenInfo.width : screenInfo.height) / screenInfo.density);
			if (width >= 728) {
				adSize = AdSize.LEADERBOARD;
			}
			else if (width >= 600) {
				adSize = new AdSize(600, 90);
			}
			else {
				adSize = new AdSize(width, 90);
			}
		}
		else {
			adSize = AdSize.BANNER;
		}
		return adSize;
	}

	private void createAdView() {
		AdSize adSize = getAdSize();

		Activity activity = (Activity)ActivityHolder.instance.getActivity();

		// Create our Admob AdView
		view = adView = new com.google.android.gms.ads.AdView((Activity)ActivityHolder.instance.getActivity());
		adView.setAdUnitId(adUnitToUse);
		adView.setAdSize(adSize);
		adView.setAdListener(new MyAdListener(adListener));

		// Add it to the MainPanel of the game
		addToMainLayout(999, adView, 0, -1, adSize.getHeightInPixels(activity));

		// Load an ad into the AdMob banner view.
		GameHost.instance.scheduleTask(this, 1000, true);
	}

	/**
	 * Re-adds the current view at the height for the present screen. This pairs with
	 * removeAdViewFromMainView.
	 */
	@Override
	public void addAdViewToMainView() {
		AdSize adSize = getAdSize();
		Activity activity = (Activity)ActivityHolder.instance.getActivity();
		addToMainLayout(999, view, 0, -1, adSize.getHeightInPixels(activity));
   }

	@Override
	public void removeAdViewFromMainView() {
		removeFromMainLayout(view);
    }

	@Override
	public void doTimedTask() {
		// Runs the first load, 1000 ms after creation, and each retry MyAdListener schedules.
		loadAd();
	}

	@Override
	public void paint(Graphics g) {
	}

	@Override
	public void setPosition(int x, int y) {
	}

	@Override
	public void setSize(int width, int height) {
		// Only an orientation change rebuilds the view. The old view is removed and destroyed
		// before the new one is added.
		boolean nowPortrait = inPortrait();
		if (nowPortrait != adViewInPortrait) {
			removeFromMainLayout(adView);
			adView.destroy();
			createAdView();
			adViewInPortrait=  nowPortrait;
		}
	}

	@Override
	public int getHeight() {
		return 0;
	}

	/**
	 * Admob advert listener, it notifies what's happening to advert
	 */
	private class MyAdListener extends com.google.android.gms.ads.AdListener {

		/**
		 * Used to adjust how often we call the loadAd() method to get adverts back if the first
		 * attempt fails
		 */
		private int adLoadRefresh = 10000;

		/**
		 * The adListener interested in notifications
		 */
		private AdPanelSpec adListener;
		
		/**
		 * Set when we actually load the advert, used to mean that further load failures are not retried
		 */
		private boolean hasBeenSuccessfulLoad;

		/**
		 * ctor
		 * @param adListener
		 */
		MyAdListener(AdPanelSpec adListener) {

			this.adListener = adListener;
		}

		@Override
		public void onAdLoaded() {			
			hasBeenSuccessfulLoad = true;
			System.out.printf("Admob mediation: banner onAdLoaded() Current Size is  %d x %d\n", view.getWidth(), view.getHeight());
			adListener.update(null, view.getHeight());
		}

		@Override
		public void onAdFailedToLoad(int errorCode) {
			String errorReason = "Admob mediation: banner Ad Failed to receive, error code: " + errorCode;
			adListener.update(null, errorReason);

			// Retries happen only until the first success: the first after 10 s, later ones every
			// 60 s. Each rebuilt view gets a new listener, so the delay goes back to 10 s.
			if (!hasBeenSuccessfulLoad) {
				System.out.printf("Admob mediation: Scheduling another banner loadAd() in %d seconds\n", (adLoadRefresh / 1000));
				GameHost.instance.scheduleTask(BannerAdPanel.this, adLoadRefresh, true);
				adLoadRefresh = 60000;
			}
		}

		@Override
		public void onAdOpened() {
			System.out.println("Admob mediation:  banner onAdOpened() called");
		}

		@Override
		public void onAdLeftApplication() {
			System.out.println("Admob mediation: banner onAdLeftApplcation() called");
		}

		@Override
		public void onAdClosed() {
			System.out.println("Admob mediation: banner onAdClosed() called");
		}

	}	// MyAdListener


	@Override
	public void onDestroy() {

		adView.destroy();
	}

	@Override
	public void onPause() {

		adView.pause();
	}

	@Override
	public void onResume() {

		adView.resume();
	}

	/**
	 * @return the height in pixels of a banner advert on Android for the current screen size
	 */
	public static int getBannerHeight() {
		ScreenInfo screenInfo = GameHost.instance.getScreenInfo();
		// 90 dp when sizeClass is 720 or more, else 50 dp, converted to pixels. Example: 90 at
		// density 2.0 gives 180.
		int ret = (screenInfo.sizeClass >= 720 ? 90 : 50);
		
		return Math.round(ret * screenInfo.density);
	}
}

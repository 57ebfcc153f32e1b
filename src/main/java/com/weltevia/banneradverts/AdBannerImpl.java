package com.weltevia.banneradverts;

import android.app.Activity;

import com.weltevia.androidutil.accessor.BannerHost;
import com.weltevia.base.advert.AdPanel;
import com.weltevia.base.advert.AdPanelSpec;

/**
 * Android implementation of a {@link BannerHost} using Admob banners
 *
 */
public class AdBannerImpl implements BannerHost {

	/**
	 * The ad IDs used by the app. The first one is the Admob banner and mediation ad unit,
	 * the fifth is the Admob only ad unit
	 */
	String[] adIds;

	/**
	 * ctor
	 * @param activity
	 * @param adIds
	 */
	public AdBannerImpl(Activity activity, String[] adIds) {

		this.adIds = adIds;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public AdPanel createAdPanel(AdPanelSpec adListener) {

		// Every panel gets the whole ID array. BannerAdPanel reads index 0 and index 4, so the
		// array needs at least five entries.
		return new BannerAdPanel(adListener, adIds);
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void initialiseBannerSystem() {
		// Do nothing
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void addToMainView(AdPanel adView) {
		// This cast assumes the panel came from createAdPanel. Any other AdPanel throws
		// ClassCastException.
		BannerAdPanel panel = (BannerAdPanel)adView;
		panel.addAdViewToMainView();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void removeFromMainView(AdPanel adView) {
		BannerAdPanel panel = (BannerAdPanel)adView;
		panel.removeAdViewFromMainView();
	}

	/**
	 * @return the height in pixels of a banner advert for the current screen size
	 */
	public int getBannerHeight() {
		
		// Same value for every panel, worked out from the current screen info.
		return BannerAdPanel.getBannerHeight();
	}
}

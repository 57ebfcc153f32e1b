/*
 * Builds banner panels for the host. createAdPanel first has AdinCubeUtil settle, once per
 * process, which ad network to use. It then returns an AdinCubeBannerPanel or a BannerAdPanel
 * built from the same ad IDs and spec. Adding and removing views is handed to the panel itself.
 */
package com.weltevia.adbanner;

import android.app.Activity;

import com.weltevia.adverts.AdinCubeUtil;
import com.weltevia.androidutil.accessor.BannerHost;
import com.weltevia.banneradverts.BannerAdPanel;
import com.weltevia.base.ads.AdPanel;
import com.weltevia.base.ads.AdPanelSpec;

public class AdPanelFactory implements BannerHost {
	Activity activity;
	String[] adIds;

	public AdPanelFactory(Activity activity, String[] adIds) {
		this.activity = activity;
		this.adIds = adIds;
	}
	
	@Override
	public void initialiseBannerSystem() {
	}

	@Override
	public AdPanel createAdPanel(AdPanelSpec spec) {
		AdinCubeUtil.determineAdNework();
		return AdinCubeUtil.useAdinCube ? new AdinCubeBannerPanel(activity, adIds, spec) : new BannerAdPanel(spec, adIds);
	}

	@Override
	public void addToMainView(AdPanel panel) {
		panel.addAdViewToMainView();
	}

	@Override
	public void removeFromMainView(AdPanel panel) {
		panel.removeAdViewFromMainView();
	}
}

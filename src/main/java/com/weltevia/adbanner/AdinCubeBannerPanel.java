/*
 * Manages banner views inside the activity's main_layout LinearLayout, keeping one banner for each
 * isLandscape() result: primaryBanner for true, secondaryBanner for false. The constructor adds
 * the first banner at once. When setSize sees isLandscape() change, it creates the missing banner,
 * hides both and schedules SetVisibleTask to reapply the stored visible flag 10 ms later. Heights
 * come from the static, cached getBannerHeight, and BannerEventListener passes load results on to
 * the AdPanelSpec.
 */
package com.weltevia.adbanner;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.adincube.sdk.e_2;
import com.weltevia.androidutil.activity.MainActivity;
import com.weltevia.base.ads.AdPanel;
import com.weltevia.base.ads.AdPanelSpec;
import com.weltevia.base.core.GameHost;
import com.weltevia.base.core.ScreenInfo;
import com.weltevia.base.core.TimedTask;
import com.weltevia.base.graphics.Graphics;
import com.weltevia.baseandroid.R;

public class AdinCubeBannerPanel implements AdPanel {
    /**
     * Shared by all instances and computed once; 0 means not yet computed.
     */
    private static int bannerHeight;
    private LinearLayout mainLayout;
    private e_2 primaryBanner;
    private e_2 secondaryBanner;
    /**
     * The isLandscape() result when a banner was last added or setSize last handled a change;
     * setSize compares against it to spot a switch.
     */
    private boolean primaryActive;
    /**
     * Last requested visibility, reapplied later by SetVisibleTask and by the load callback.
     */
    boolean visible;
    Activity activity;
    AdPanelSpec panelListener;

    public AdinCubeBannerPanel(Activity activity, String[] adIds, AdPanelSpec panelListener) {
        this.activity = activity;
        this.panelListener = panelListener;
        mainLayout = (LinearLayout) activity.findViewById(R.id.main_layout);
        addAdViewToMainView();
    }

    private e_2 createBanner() {
        GameHost.instance.getScreenInfo();
        com.adincube.sdk.a_2.a_3.a_4 type = com.adincube.sdk.a_2.a_3.a_4.BANNER_AUTO;
        e_2 adView = com.adincube.sdk.a_2.a_3.a(activity, type);
        com.adincube.sdk.a_2.a_3.a(adView, new BannerEventListener(panelListener));
        com.adincube.sdk.a_2.a_3.a(adView);
        return adView;
    }

    private void addBannerView(int where, View view, float weight, int widthType, int heightType) {
        // 999 appends after the last child, and any other value is used as the addView index; the
        // -10 checks below leave that dimension as addView set it.
        int pos = where == 999 ? mainLayout.getChildCount() : where;
        mainLayout.addView(view, pos);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        if (widthType != -10) {
            params.width = widthType;
        }
        if (heightType != -10) {
            System.out.printf("Setting the height of the android panel to %d\n", heightType);
            params.height = heightType;
        }
        params.weight = weight;
        view.setLayoutParams(params);
    }

    @Override
    public void addAdViewToMainView() {
        removeAdViewFromMainView();
        e_2 adView = createBanner();
        addBannerView(999, adView, 0f, LinearLayout.LayoutParams.FILL_PARENT, getBannerHeight());
        // The new banner fills the slot for the current isLandscape() result, replacing any
        // earlier reference there.
        primaryActive = isLandscape();
        if (primaryActive)
            primaryBanner = adView;
        else
            secondaryBanner = adView;
    }

    public static int getBannerHeight() {
        if (bannerHeight <= 0) {
            ScreenInfo info = GameHost.instance.getScreenInfo();
            // A width of 720 or more gets 90, a smaller one gets 50, scaled by density: width 1080
            // at density 3.0 gives round(90 × 3.0) = 270. The result is cached, so a later screen
            // change keeps it.
            boolean tabletOrPhone = info.width >= 720;
            int maxWidth = tabletOrPhone ? 90 : 50;
            bannerHeight = Math.round(maxWidth * info.density);
        }
        return bannerHeight;
    }

    private void setBannerHeight(e_2 banner, int height) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) banner.getLayoutParams();
        params.height = height;
        banner.setLayoutParams(params);
    }

    @Override
    public void removeAdViewFromMainView() {
        // Only the banner for the current isLandscape() result is removed; the other stays in the
        // layout.
        e_2 banner = isLandscape() ? primaryBanner : secondaryBanner;
        if (banner != null)
            mainLayout.removeView(banner);
    }

    private void setBannerVisible(e_2 banner, boolean visible) {
        if (banner != null) {
            banner.setVisibility(visible ? View.VISIBLE : View.GONE);

            // Hidden banners also get height 0, and shown ones get the cached banner height back.
            int height = 0;
            if (visible) {
                height = getBannerHeight();
            }
            setBannerHeight(banner, height);
        }
    }

    @Override
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (!visible) {
            setBannerVisible(primaryBanner, false);
            setBannerVisible(secondaryBanner, false);
        } else {
            // Only the matching banner is shown; the other keeps its current state, which setSize
            // has already set to hidden.
            if (isLandscape()) {
                setBannerVisible(primaryBanner, true);
            } else {
                setBannerVisible(secondaryBanner, true);
            }
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void setPosition(int left, int top) {
    }

    @Override
    public int getHeight() {
        return 0;
    }

    @Override
    public void paint(Graphics graphics) {
    }

    private class SetVisibleTask implements TimedTask {

        @Override
        public void doTimedTask() {
            // Reads visible when it runs, not when it was scheduled.
            setVisible(visible);
        }

    }

    private boolean isLandscape() {
        return ((MainActivity) activity).isPortrait();
    }

    @Override
    public void setSize(int width, int height) {
        boolean landscape = isLandscape();
        if (landscape != primaryActive) {
            if (landscape && primaryBanner == null || !landscape && secondaryBanner == null) {
                addAdViewToMainView();
            }
            setBannerVisible(primaryBanner, false);
            setBannerVisible(secondaryBanner, false);
            // Both are hidden now; SetVisibleTask shows the matching one after 10 ms if visible is
            // still true.
            GameHost.instance.schedule(new SetVisibleTask(), 10, true);
            primaryActive = landscape;
        }
    }

    private class BannerEventListener implements com.adincube.sdk.b_2 {
        AdPanelSpec panelListener;

        BannerEventListener(AdPanelSpec panelListener) {
            this.panelListener = panelListener;
        }

        @Override
        public void a(e_2 arg0) {
            System.out.println("AdinCube loaded a banner ad");
            // A new banner picks up the current visible flag and its height before the spec is
            // told of the load, with a null view and the value 150.
            setVisible(visible);
            panelListener.onAdLoaded(null, 150);
        }

        @Override
        public void a(e_2 arg0, String error) {
            // Load failures and show failures both reach onAdFailed with the error text.
            System.out.println("AdinCube failed to load a banner ad: " + error);
            panelListener.onAdFailed(null, error);
        }

        @Override
        public void b(e_2 arg0) {
            System.out.println("AdinCube showing a banner ad");
        }

        @Override
        public void b(e_2 arg0, String error) {
            System.out.println("AdinCube failed to show a banner ad: " + error);
            panelListener.onAdFailed(null, error);
        }

        @Override
        public void c(e_2 arg0) {
            System.out.println("AdinCube banner ad is clicked");
        }
    }
}

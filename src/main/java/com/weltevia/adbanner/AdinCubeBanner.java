/*
 * Shows a banner ad at the end of the activity's main LinearLayout, with a separate banner view
 * for portrait and one for landscape. show() gets a banner from the SDK, appends it and files it
 * under the orientation current at that moment. setVisible() shows only the current orientation's
 * banner and collapses both when hidden. setOffset() compares the orientation with wasPortrait,
 * builds the missing banner if needed, collapses both and schedules RefreshTask to reapply the
 * stored visible flag. The listener forwards results to the supplied ValueListener.
 */
package com.weltevia.adbanner;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;

import com.adincube.sdk.a_2;
import com.adincube.sdk.b_2;
import com.adincube.sdk.e_2;
import com.weltevia.androidutil.activity.MainActivity;
import com.weltevia.app.platform.Platform;
import com.weltevia.app.platform.ScreenMetrics;
import com.weltevia.app.platform.TimedTask;
import com.weltevia.callback.Screen;
import com.weltevia.callback.ValueListener;
import com.weltevia.gui.graphics.Painter;

public class AdinCubeBanner implements Screen {
	/**
	 * Reapplies the stored visibility later; setOffset schedules it after an orientation change so
	 * only the new orientation's banner comes back.
	 */
	private class RefreshTask implements TimedTask {
		@Override
		public void doTimedTask() {
			setVisible(visible);
		}
	}
    
	private class BannerListener implements b_2 {
		ValueListener valueListener;
		
		BannerListener(ValueListener valueListener) {
			this.valueListener = valueListener;
		}
		
        @Override
        public void a(e_2 banner) {
        	System.out.println("AdinCube loaded a banner ad");
        	// Reapplies the current visible flag so the new banner follows it, staying collapsed
        	// if the screen is hidden.
        	setVisible(visible);
        	valueListener.notifyInt(null, 150);
        }

        @Override
        public void a(e_2 banner, String error) {
        	System.out.println("AdinCube failed to load a banner ad: "+error);
        	valueListener.notifyString(null, error);
        }

        @Override
        public void b(e_2 banner) {
        	System.out.println("AdinCube showing a banner ad");
        }

        @Override
        public void b(e_2 banner, String error) {
        	System.out.println("AdinCube failed to show a banner ad: "+error);
        	valueListener.notifyString(null, error);
        }

        @Override
        public void c(e_2 banner) {
        	System.out.println("AdinCube banner ad is clicked");
        }
    }
    
    /**
     * Shared by all instances and cached by getBannerHeight; a dp height scaled by screen density
     * into pixels.
     */
    private static int bannerHeight;
    Activity activity;
    ValueListener valueListener;
    
    /**
     * Orientation at the last show() or handled change; setOffset compares against it to detect
     * rotation.
     */
    private boolean wasPortrait;
    
    private LinearLayout layout;
    private e_2 portraitBanner;
    private e_2 landscapeBanner;
    boolean visible;
    
    public AdinCubeBanner(Activity activity, String[] adIds, ValueListener valueListener) {
    	this.activity = activity;
    	this.valueListener = valueListener;
        // The activity's content must include main_layout, and the activity must be a MainActivity
        // because isPortrait casts it; a banner is created at once.
        layout = (LinearLayout) activity.findViewById(com.weltevia.app.R.id.main_layout);
        show();
    }
    
    private e_2 createBanner() {
		Platform.adapter.getScreenInfo();

    	e_2 banner = a_2.a.a(activity, a_2.a.a_3.BANNER_AUTO);
    	b_2 listener = new BannerListener(valueListener);
		a_2.a.a(banner, listener);
		a_2.a.a(banner);
    	return banner;    	
    }
    
    /**
     * A pos of 999 appends after the last child, and -10 for width or height leaves that dimension
     * as the layout set it. The view is added before its params are read because
     * LinearLayout.addView gives the child LinearLayout.LayoutParams, which the cast relies on.
     */
    private void addBannerView(int pos, View bannerView, float weight, int width, int height) {
		if(pos==999)
			pos = layout.getChildCount();
		
		layout.addView(bannerView, pos);
		
		android.widget.LinearLayout.LayoutParams ll = (android.widget.LinearLayout.LayoutParams)bannerView.getLayoutParams();
		if(width!=-10)
			ll.width = width;
		if(height!=-10) {
			System.out.printf("Setting the height of the android panel to %d\n", height);
			ll.height = height;
		}
		ll.weight = weight;
		bannerView.setLayoutParams(ll);    	
    }
    
    @Override
    public void show() {
		// Removes this orientation's earlier banner first so repeated calls don't stack views; the
		// field is then overwritten with the new one.
		hide();
		e_2 ad = createBanner();
		// A width of -1 is MATCH_PARENT, and weight 0 keeps the banner at its fixed height instead
		// of sharing leftover space.
		addBannerView(999, ad, 0, -1, getBannerHeight());
		wasPortrait = isPortrait();
		if(wasPortrait) {
			portraitBanner = ad;
		}
		else {
			landscapeBanner = ad;
		}
    }
    
    @Override
    public void setExtent(int width, int height) {
    }
    
    public static int getBannerHeight() {
    	if(bannerHeight>0)
    		return bannerHeight;
    	ScreenMetrics metrics = Platform.adapter.getScreenInfo();
    	// Computed once and cached. For example, heightDp 800 at density 2.0 gives
    	// round(90*2.0) = 180, and heightDp 480 gives 100. A result of 0 is not cached and is
    	// recomputed on every call.
    	bannerHeight = Math.round((metrics.heightDp>=720 ? 90 : 50) * metrics.density);
    	return bannerHeight;
    }
    
    /**
     * Works only on a banner already added to the layout, since its params must be
     * LinearLayout.LayoutParams.
     */
    private void setBannerHeight(e_2 banner, int height) {
		android.widget.LinearLayout.LayoutParams ll = (android.widget.LinearLayout.LayoutParams)banner.getLayoutParams();
		ll.height = height;
		banner.setLayoutParams(ll);
    }
    
    @Override
    public void hide() {
    	// Only the current orientation's banner is removed; the other one stays in the layout.
    	View banner = isPortrait() ? portraitBanner : landscapeBanner;
    	if(banner!=null)
    		layout.removeView(banner);
    }
    
    @Override
    public int getIndex() {
    	return 0;
    }
    
    @Override
    public void bind(Painter painter) {}
    
    @Override
    public void pause() {}
    
    @Override
    public void resume() {}
    
    @Override
    public void dispose() {}
    
    /**
     * Hiding sets GONE and height 0, showing restores getBannerHeight(). A null banner, one not
     * yet built for that orientation, is skipped.
     */
    private void showBanner(e_2 banner, boolean visible) {
    	if(banner!=null) {
        	banner.setVisibility(visible ? View.VISIBLE : View.GONE);
    		setBannerHeight(banner, visible ? getBannerHeight() : 0);
    	}
    }
    
    @Override
    public void setVisible(boolean visible) {
    	this.visible = visible;
    	// Showing picks one banner by orientation, while hiding collapses both so the previous
    	// orientation's banner cannot stay visible.
    	if(visible) {
    		if(isPortrait())
    			showBanner(portraitBanner, true);
    		else
    			showBanner(landscapeBanner, true);
    	} else {
    		showBanner(portraitBanner, false);
    		showBanner(landscapeBanner, false);	    		
    	}
    }
    
    private boolean isPortrait() {
    	// Throws ClassCastException if the activity is not a MainActivity.
    	return ((MainActivity)activity).isPortrait();
    }
    
    @Override
    public void setOffset(int x, int y) {
        boolean isPortrait = isPortrait();
        // Example: wasPortrait is true, the device is now landscape and landscapeBanner is null.
        // show() builds and records it and sets wasPortrait false, both banners are collapsed, and
        // RefreshTask later shows only the landscape one if visible is set.
        if(isPortrait!=wasPortrait) {
        	if((isPortrait && portraitBanner==null) || (!isPortrait && landscapeBanner==null)) {
        		show();
        	}
			showBanner(portraitBanner, false);
			showBanner(landscapeBanner, false);	    		
        	Platform.adapter.scheduleTask(new RefreshTask(), 10, true);
        	wasPortrait = isPortrait;
        }
    }
}

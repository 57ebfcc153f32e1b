/*
 * An Application subclass that installs MultiDex when its base context is attached, then sends
 * Google Analytics screen views and events for the running app. Trackers are built lazily, one per
 * TrackerType, and cached in a map. initTrackers stores the app tracker in a field that
 * sendScreenView and sendEvent both use, so it must run before either of them. Each event's
 * category and action get a prefix: the global category or the app category from the current
 * AppConfig.
 */
package com.weltevia.androidutil.activity;

import android.app.Application;
import android.content.Context;
import android.support.multidex.MultiDex;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.weltevia.config.AppConfig;
import com.weltevia.config.AppRegistry;
import com.weltevia.app.platform.PackListener;

import java.util.HashMap;

public class AndroidAnalytics extends Application implements PackListener
{
	  public enum TrackerType 
	  {
		    APP_TRACKER,
		    GLOBAL_TRACKER,
		    ECOMMERCE_TRACKER
	  };
	  
	  /**
	   * Holds at most one tracker per TrackerType; getTracker fills it on first request.
	   */
	  HashMap< TrackerType,Tracker> trackers = new HashMap<TrackerType,Tracker>();
	  public static int activeCount = 0;
	  
	  @Override
	  protected void attachBaseContext(Context base) {
	    super.attachBaseContext(base);
	    // MultiDex.install has to run here, before any class from a secondary dex file is loaded.
	    MultiDex.install(this);
	  }
	  
	  private GoogleAnalytics analytics;
	  private Tracker tracker;
	  
	  public void initTrackers()
	  {
		  analytics = GoogleAnalytics.getInstance(getBaseContext());
		  tracker = getTracker(TrackerType.APP_TRACKER);
		  // The argument is in seconds, so queued hits are sent in batches every five minutes.
		  analytics.setLocalDispatchPeriod(300);
		  analytics.enableAutoActivityReports(this);
		  tracker.enableAutoActivityTracking(true);
		  tracker.enableAdvertisingIdCollection(true);
	  }
	  
	  /**
	   * Synchronized so that two first calls for the same type cannot both create a tracker and
	   * leave different instances in use.
	   */
	  synchronized public Tracker getTracker(TrackerType trackerId) 
	  {
		    if (!trackers.containsKey(trackerId)) {

		      GoogleAnalytics instance = GoogleAnalytics.getInstance(this);
		      Tracker t;
		      if (trackerId == TrackerType.APP_TRACKER)
		    	  t = instance.newTracker(AppRegistry.analyticsTrackingId);
		      else if (trackerId == TrackerType.GLOBAL_TRACKER)
		          t = instance.newTracker("UA-00000000-1");
		      else
		          t = instance.newTracker("UA-TOBESET-1");
		      
		      trackers.put(trackerId, t);

		    }
		    return trackers.get(trackerId);
	  }

	@Override
	public void sendScreenView(String screenName) {
		tracker.setScreenName(screenName);
		tracker.send(new HitBuilders.ScreenViewBuilder().build());
	}

	@Override
	public void sendEvent(String destCat, String action, String label, String[] customDimensions, String[] customMetrics, boolean global) 
	{
		AppConfig config = AppRegistry.getCurrentApp();
		// With global true, globalCategory "g" and destCat "shop", the category becomes "g_shop".
		// The action is prefixed the same way, so "buy" becomes "g_buy".
		String category = (global) ? config.globalCategory + "_" + destCat : config.appCategory + "_" + destCat;
		action = (global) ? config.globalCategory + "_" + action : config.appCategory + "_" + action;
		HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
		eventBuilder.setCategory(category);
		eventBuilder.setAction(action);
		
		if (label != null)
			eventBuilder.setLabel(label);
		
		if (customDimensions != null)
		{
			// Array index i maps to custom dimension i+1 because Analytics indices start at 1.
			// Null entries are skipped but keep their position, so {null, "x"} sets only dimension
			// 2.
			for (int i = 0; i < customDimensions.length; i++)
			{
				if (customDimensions[i] != null)
					eventBuilder.setCustomDimension(i + 1, customDimensions[i]);
			}
		}
		if (customMetrics != null)
		{
			// Metrics use the same index+1 mapping. Each entry must parse as a float, or
			// Float.parseFloat throws NumberFormatException and no event is sent.
			for (int i = 0; i < customMetrics.length; i++)
			{
				if (customMetrics[i] != null)
					eventBuilder.setCustomMetric(i + 1, Float.parseFloat(customMetrics[i]));
			}
		}
        
		tracker.send(eventBuilder.build());
	}

}

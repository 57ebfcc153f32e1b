/*
 * An abstract base activity that wires the platform services together when it is created. It then
 * forwards lifecycle, key, activity-result and permission callbacks to the screen controller, the
 * platform adapter and the ad controller. Only an instance that is the task root runs the setup;
 * any other instance finishes at once. onCreate dereferences platformHelper, so setup must already
 * have run by then. initGame, which onCreate calls just before the layout is set, is the hook
 * where that can happen. The store handler is chosen from the billing flag, the store and the
 * theme, and it is started only when no screen exists yet.
 */
package com.weltevia.androidutil.activity;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.KeyEvent;
import android.view.WindowManager;

import com.weltevia.androidgraphics.impl.AndroidMainView;
import com.weltevia.androidutil.monetization.AdsController;
import com.weltevia.androidutil.monetization.AndroidPlatform;
import com.weltevia.androidutil.monetization.InAppBillingHandler;
import com.weltevia.androidutil.prefs.PreferenceStoreFactory;
import com.weltevia.app.R;
import com.weltevia.storage.StorageHolder;
import com.weltevia.config.AppRegistry;
import com.weltevia.config.Store;
import com.weltevia.gui.graphics.SoftKey;
import com.weltevia.app.platform.EventDispatcher;
import com.weltevia.app.platform.Platform;
import com.weltevia.app.platform.ScreenMetrics;
import com.weltevia.app.platform.SimpleListener;
import com.weltevia.game.state.AppSettings;
import com.weltevia.game.screen.MainController;
import com.weltevia.io.CoinShop;

abstract public class MainActivity extends Activity implements ActivityCompat.OnRequestPermissionsResultCallback
{
	private AndroidMainView mainView;
	protected MainController platformHelper;
	private SimpleListener startupHandler;
	private EventDispatcher storeHandler;
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) 
	{
		// The view sees every key event first. The event is still passed to super, so default
		// handling is not lost.
		if (mainView != null)
			mainView.onKeyEvent(event);
		    
		return super.dispatchKeyEvent(event);
	} 
	
	/**
	 * AppRegistry.store is read later in onCreate to decide between Play billing and other store
	 * handling.
	 */
	protected void setup(MainController ph, Store store)
	{
		
		platformHelper = ph;
		AppRegistry.store = store;
		
	}
	
	/**
	 * Empty hook that subclasses override. It runs after the task-root check and before the layout
	 * and platform are set up.
	 */
	protected void initGame()
	{
		
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		System.out.println("MainActivity.onCreate() called on: " + this);
		super.onCreate(savedInstanceState);
		
		// A second instance started inside an existing task is finished without any of the setup
		// below.
		if (!isTaskRoot()) 
		{
		    // not launched as the task's root activity: finish immediately
			System.out.println("MainActivity.onCreate() but not task root");
		    finish();
		}
		else
		{
			// memory stats
			ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
			int memoryClass = activityManager.getMemoryClass();
			System.out.println("Memory Class = " + memoryClass);

			initGame();
			
	        setContentView(R.layout.activity_main);
	        PreferenceStoreFactory storeFactory = new PreferenceStoreFactory(this);
			AppSettings.getInstance().setStoreFactory(storeFactory);
	        platformHelper.setTag(this);
	        AndroidPlatform platform = new AndroidPlatform(this);
	        Platform.install(platform);
	        StorageHolder.provider = platform;
	        platform.setFrameRate(AppRegistry.getCurrentApp().appId);
	        
	        // setup trackers
	        ((AndroidAnalytics)getApplication()).initTrackers();
	        
	        mainView = (AndroidMainView)findViewById(R.id.main_view);
	        mainView.attach(platformHelper, this);
	     
	        // Fullscreen is applied only when the app config asks for it and the screen is not a
	        // large tablet.
	        if ((AppRegistry.getCurrentApp().fullscreen) && (platform.getScreenInfo().sizeClass != ScreenMetrics.SizeClass.LARGE_TABLET))
	            this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
	        
	        AdsController controller = (AdsController)platform.getAdController();
	        
	        // The controller is updated first, so getAdState reports the current ad height that
	        // the screen controller lays out around. When there is no provider, the height is 0.
	        Platform.adapter.getAdController().update();
	        int adHeight =  controller.getAdState();
	        
	        platformHelper.setAdHeight(adHeight);
	        
	        // Billing enabled on a non-Amazon store gives Play billing. Otherwise a dark theme
	        // gives the coin shop. In any other case storeHandler stays null, and later code
	        // checks for that.
	        if ((AppRegistry.getCurrentApp().billingEnabled) && (AppRegistry.store != Store.AMAZON))
	        {
	        	this.storeHandler = new InAppBillingHandler(this);
	        }
	        else if (AppRegistry.darkTheme)
	        {
	        	this.storeHandler = new CoinShop();
	        }
	      
	        platformHelper.setup();
	        
	        if ((!AppRegistry.adsEnabled) && (startupHandler != null))
	        	startupHandler.onSignal();
	        	
	        // start the first screen
	    	if (platformHelper.getCurrentScreen() == null)
	    	{
	    		platformHelper.showDefaultScreen();
	    	    platformHelper.onEmptyScreen();
	    	    
	            if (this.storeHandler != null)
	            	storeHandler.onStart();
	    	}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
		System.out.println("FyberRewardVideo: onActivityResult called");
		
		// Every result goes to both the platform and the ad controller whatever its requestCode,
		// and each is expected to ignore codes it does not own. The current screen is resumed
		// afterwards.
		AndroidPlatform platform = (AndroidPlatform)Platform.adapter;
		
		platform.handleActivityResult(requestCode, resultCode, data);
		
		AdsController controller = (AdsController)platform.getAdController();
		
		controller.handleActivityResult(requestCode, resultCode, data);

		this.platformHelper.resumeScreen();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// The menu key is consumed only if the controller handles it. The back key also falls
		// through to super when unhandled, which gives the default back behaviour.
		if (keyCode == KeyEvent.KEYCODE_MENU)
			return platformHelper.handleSoftKey(SoftKey.MENU) ? true : super.onKeyDown(keyCode, event);
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (platformHelper.handleSoftKey(SoftKey.BACK)))
			return true;

		return super.onKeyDown(keyCode, event);
	}
	
    @Override
    public void onPause() 
    {  
    	System.out.println("MainActivity.onPause() called on " + this);
    	// The screen is paused and ads are suspended before super.onPause.
    	platformHelper.pauseScreen();
    	Platform.adapter.getAdController().suspend();
    	 super.onPause();
    }
	
	@Override
	public void onResume()
	{
		System.out.println("MainActivity.onResume() called on " + this);
		super.onResume();
		platformHelper.resumeScreen();
		Platform.adapter.getAdController().resume();
	}
	
	@Override
	public void onStart() 
	{
		System.out.println("MainActivity.onStart() called on " + this);
		super.onStart();
		Platform.adapter.getAdController().tick();
		Platform.adapter.getAdController().render();
	}
	
	@Override
	public void onStop()
	{
		System.out.println("MainActivity.onStop() called on " + this);
		// Settings held by the app are flushed whenever the activity stops.
		platformHelper.getApp().flush();
		Platform.adapter.getAdController().lateTick();

		super.onStop();
	}
	
	@Override
	public void onDestroy()
	{
		System.out.println("MainActivity.onDestroy() called on " + this);
		// Ads and the store handler are shut down only by the task-root instance, because a
		// non-root instance never created them.
		if (isTaskRoot())
		{
			if ((Platform.adapter != null) && (Platform.adapter.getAdController() != null))
			{
				Platform.adapter.getAdController().hide();
			}
			if (storeHandler != null)
			{
				storeHandler.onStop();
				// Clearing the field stops a second onStop from unbinding the billing service
				// twice.
				storeHandler = null;
			}
		}
		else
		{
			System.out.println("MainActivity.onDestroy() but not task root");
		}
		super.onDestroy();
		// Ending the process makes static fields such as Platform.adapter and the AdsController
		// provider start fresh on the next launch.
		if (isTaskRoot())
			System.exit(0);
	}
	
	
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		System.out.println("MainActivity.onConfigurationChanged() called");
		super.onConfigurationChanged(newConfig);
	}
	
	public boolean isPortrait()
	{
		// Only ORIENTATION_PORTRAIT gives true; landscape and undefined both give false.
		return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	public EventDispatcher getStoreHandler() 
	{
		return storeHandler;
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) 
	{
		((AndroidPlatform)Platform.adapter).handlePermissionResult(requestCode, permissions, grantResults);
	}
}

/*
 * Serves interstitial and rewarded ads from AdinCube, AdMob and AppBrain. cacheInterstitialAds
 * must run first: it hands listeners and the activity to AdinCube, sets up AppBrain and, when
 * AdMob is enabled, creates and loads the AdMob rewarded ad that showRewardedAd and the reload
 * task use. Interstitials go to AppBrain one time in eight at random and to AdinCube otherwise.
 * Rewarded ads alternate between AdMob and AdinCube, and both rewarded listeners run the caller's
 * Task when a reward is earned. An AdinCube interstitial error sets a flag that
 * lastInterstitialFailed reads and clears.
 */
package com.weltevia.adverts;

import android.app.Activity;
import android.content.Intent;

import com.adincube.sdk.a_2;
import com.adincube.sdk.d_2;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.weltevia.androidutil.monetization.AdCallbacks;
import com.weltevia.app.platform.Platform;
import com.weltevia.app.platform.Task;
import com.weltevia.app.platform.TimedTask;
import com.weltevia.game.screen.Screen;

import java.util.Random;

public class AdInterstitialImpl implements AdCallbacks {
	/**
	 * Set by the AdinCube onError callback and cleared when lastInterstitialFailed reports it.
	 */
	boolean lastInterstitialFailed;
	private RewardedVideoAd admobRewardedAd;
	private String adMobRewardedAdId;
	private WelteviaAdmobRewardedAdListener adMobRewardedAdListener;
	private Random random = new Random();
	/**
	 * Counts every showRewardedAd call; its parity picks the network.
	 */
	private int rewardedAdCount;
	protected Activity activity; 
	
	class WelteviaAdinCubeEventListener implements com.adincube.sdk.c_2 {
		@Override
		public void onAdCached() {}
		@Override
		public void onAdShown() {}

		//Ad Click Listener
		@Override
		public void onAdClicked() {}

		//Ad close Listener
		@Override
		public void onAdHidden() {}

		//Ad Error
		@Override
		public void onError(String error) {
			lastInterstitialFailed = true;
			System.out.println("AdinCube failed to load with error: "+error);
		}
	}

	public AdInterstitialImpl(Activity activity, String[] adIds) {
    	this.activity = activity;
    	// adIds must hold at least eleven entries.
    	adMobRewardedAdId = adIds[10];
	}
	
	@Override
	public void cacheInterstitialAds(boolean enableAdmob) {
        //AdinCube
		a_2.b.a(new WelteviaAdinCubeEventListener());
		a_2.b.a(activity);
		
		// admobRewardedAd stays null unless this branch runs, so showRewardedAd needs AdMob to
		// have been enabled here.
		if(enableAdmob) {
			a_2.c.a(activity);
			admobRewardedAd = MobileAds.getRewardedVideoAdInstance(activity);
			adMobRewardedAdListener = new WelteviaAdmobRewardedAdListener();
			admobRewardedAd.setRewardedVideoAdListener(adMobRewardedAdListener);		
			admobRewardedAd.loadAd(adMobRewardedAdId, new AdRequest.Builder().build());
		}

        //AppBrain
		com.appbrain.c_2.a(activity);				
	}
	
	@Override
	public void initInterstitialAds() {
	}
	
	@Override
	public void showInterstitialAd(boolean passwordEntry) {
		// nextInt(8) is 0 for one value in eight, so AppBrain gets about 12.5% of interstitials
		// and AdinCube the rest.
		boolean useAppBrain = (random.nextInt(8)==0);
		if(useAppBrain) {
			showAppBrainInterstitial();
		} else {
				a_2.b.b(activity);			
		}
	}
	
	/**
	 * Reloads the AdMob rewarded ad only when it isn't loaded, so overlapping scheduled runs don't
	 * reload an ad that is ready.
	 */
	private class LoadAdmobRewardAd implements TimedTask {
		@Override
		public void doTimedTask() {
			if(!admobRewardedAd.isLoaded())
				admobRewardedAd.loadAd(adMobRewardedAdId, new AdRequest.Builder().build());			
		}
	}
	
	class WelteviaAdmobRewardedAdListener implements RewardedVideoAdListener {
		/**
		 * Set by showRewardedAd just before the AdMob ad is shown, so onRewarded runs that call's
		 * task.
		 */
		Task handler;
		
        @Override
        public void onRewardedVideoAdLoaded() {
        	System.out.println("Admob rewarded ad is loaded");
        }

        @Override
        public void onRewardedVideoAdOpened() {}

        @Override
        public void onRewardedVideoStarted() {}

        @Override
        public void onRewardedVideoAdClosed() {}

        @Override
        public void onRewarded(RewardItem reward) {
        	System.out.println("Admob rewarded ad is completed");
        	handler.execute();
        }

        @Override
        public void onRewardedVideoAdLeftApplication() {}

        @Override
        public void onRewardedVideoAdFailedToLoad(int errorCode) {
        	System.out.println("Admob rewarded ad failed to load");
        	// The retry uses a delay argument of 300000, longer than the 1000 and 50000 used in
        	// showRewardedAd.
        	Platform.adapter.scheduleTask(new LoadAdmobRewardAd(), 300000, true);
        }
    }
	
	class WelteviaAdinCubeRewardedEventListener extends d_2 {
		Task handler;
		
		/**
		 * Each AdinCube rewarded show gets a fresh listener bound to that call's handler.
		 */
		WelteviaAdinCubeRewardedEventListener(Task handler) {
			this.handler = handler;
		}
		
        @Override public void onAdFetched() {
        	System.out.println("AdinCube rewarded ad is fetched");
        }

        @Override public void onAdCompleted() {
        	System.out.println("AdinCube rewarded ad is completed");
        	handler.execute();
        }

        @Override public void onError(String err) {
        	System.out.println("AdinCube rewarded ad error of: "+err);
        }

        @Override public void onAdClicked() {
        	System.out.println("AdinCube rewarded ad is clicked");
        }
	}
	

	@Override
	public void showRewardedAd(Task handler) {
		// Example: count 0 with AdMob loaded uses AdMob; count 1 always uses AdinCube; count 2
		// with AdMob not loaded uses AdinCube and schedules a reload with delay 1000. The count
		// rises on every call either way.
		boolean isAdMobAvailable = (rewardedAdCount%2==0 && admobRewardedAd.isLoaded());
		if(isAdMobAvailable) {
			adMobRewardedAdListener.handler = handler;
			admobRewardedAd.b();
			// Schedules a reload after the show so a later even-numbered call can find a loaded
			// ad.
			Platform.adapter.scheduleTask(new LoadAdmobRewardAd(), 50000, true);
		} else {
			if(!admobRewardedAd.isLoaded()) {
				Platform.adapter.scheduleTask(new LoadAdmobRewardAd(), 1000, true);
			}			
			a_2.c.a(new WelteviaAdinCubeRewardedEventListener(handler));		
			a_2.c.b(activity);
			a_2.c.a(activity);
		}
		rewardedAdCount++;
	}
	
	@Override
	public void onPause() {
		// Null until cacheInterstitialAds runs with AdMob enabled.
		if(admobRewardedAd!=null)
			admobRewardedAd.a(activity);
	}
	
	@Override
	public void onResume() {
		if(admobRewardedAd!=null)
			admobRewardedAd.b(activity);		
	}
	
	@Override
	public void onStart() {}
	
	@Override
	public void onStop() {}

	@Override
	public boolean lastInterstitialFailed() {
		// Read and clear, so one failure is reported to a single caller.
		if(lastInterstitialFailed) {
			lastInterstitialFailed = false;
			return true;
		}
		return false;
	}
	
	private void showAppBrainInterstitial() {
		com.appbrain.a_2 i = new com.appbrain.a_2();
		com.appbrain.c_2.a().b(activity, i);		
	}
	
	@Override
	public void doPromptForAppWall() {
		showAppBrainInterstitial();
	}

	@Override
	public void setUserId(String userId) {}
	
	@Override
	public boolean showOfferwall(Screen parentScreen, String versionNumber) {
		return false;
	}

	@Override
	public boolean handleIntent(int requestCode, int resultCode, Intent data) {
		// Forwards activity results so the Fyber rewarded video, launched with its request code,
		// can grant its reward.
		return FyberRewardedVideo.handleIncomingIntent(requestCode, resultCode, data);
	}
}

/*
 * Lets AdMob mediation show Fyber rewarded videos. initialize splits the server parameter into app
 * and spot ids, passes them to the Fyber SDK and stores the activity, listener and this adapter in
 * static fields. loadAd hands a fresh callback to the SDK; the callback keeps the returned Intent
 * or clears it and reports to the AdMob listener. showVideo launches that Intent for a result, and
 * the static handleIncomingIntent grants a fixed reward of 10 Coins when ENGAGEMENT_STATUS is
 * CLOSE_FINISHED.
 */
package com.weltevia.adverts;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.fyber.a_2;
import com.fyber.ads.b_2;
import com.fyber.h.d;
import com.fyber.h.f;
import com.google.android.gms.ads.mediation.MediationAdRequest;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdAdapter;
import com.google.android.gms.ads.reward.mediation.MediationRewardedVideoAdListener;

public class FyberRewardedVideo implements MediationRewardedVideoAdAdapter {
	/**
	 * Static so handleIncomingIntent, which has no instance, can reach the last initialized
	 * adapter's activity and listener; a later initialize replaces them.
	 */
	private static Activity activity;
	private static MediationRewardedVideoAdListener listener;
	private static class Reward implements RewardItem {
        @Override
        public String getType() {return "Coins";}
        @Override
        public int getAmount() {return 10;}
	}
	
	private class WelteviaFyberRequestCallback implements com.fyber.h.c {
        @Override
        public void onAdAvailable(Intent intent) {
            // Kept until the next request result; showVideo does nothing while it is null.
            rewardedVideoIntent = intent;
            listener.b(FyberRewardedVideo.this);
            System.out.println("FyberRewardVideo: loaded rewarded ad");
        }

        @Override
        public void onAdNotAvailable(b_2 res) {
            rewardedVideoIntent = null;
            // A missing ad is reported with code 1 and a request error with code 2.
            listener.a(FyberRewardedVideo.this, 1);
            System.out.println("FyberRewardVideo: no rewarded ad available");
        }

        @Override
        public void onRequestError(d error) {
            rewardedVideoIntent = null;
            listener.a(FyberRewardedVideo.this, 2);
            System.out.println("FyberRewardVideo: failed to load rewarded ad");
        }
    }
	
	private static FyberRewardedVideo rewardedVideoAdapter;
	private static Reward reward = new Reward();
	private boolean isInitialized;
	private Intent rewardedVideoIntent;
	/**
	 * handleIncomingIntent acts only on results that carry this request code.
	 */
	public static final int REWARDED_VIDEO_REQUEST_CODE = 5678;
	
    @Override
    public void initialize(Context context,
    		MediationAdRequest adRequests,
            String id,
            MediationRewardedVideoAdListener listener,
            Bundle serverParameters,
            Bundle networkExtras)
    {
        activity = (Activity)context;
        // Assigns the static field, so every instance shares it.
        this.listener = listener;
        rewardedVideoAdapter = this;
        
        // Expects "appId/spotId": "abc/42" gives appId "abc" and spotId "42". Without a slash,
        // indexOf returns -1 and substring throws StringIndexOutOfBoundsException.
        String appIdSpotId = serverParameters.getString("parameter");
        int slash = appIdSpotId.indexOf('/');
        String appId = appIdSpotId.substring(0, slash);
        String spotId = appIdSpotId.substring(slash+1);
        
        // Initialize Fyber first
        a_2.a(appId, activity).b(spotId).b();
        listener.a(this);
        // Set only after setup finishes, so isInitialized stays false if parsing throws.
        isInitialized = true;
        System.out.println("FyberRewardVideo: initialized");
    }

    @Override
    public void loadAd(MediationAdRequest adRequests, Bundle serverParameters, Bundle networkExtras) {
    	System.out.println("FyberRewardVideo: requesting to load rewarded ad");
    	com.fyber.h.c callback = new WelteviaFyberRequestCallback();
		f.a(callback).a(activity);
    }

    @Override
    public void showVideo() {
    	if(rewardedVideoIntent!=null) {
        	System.out.println("FyberRewardVideo: requesting to show rewarded ad");
    		// The result returns through the activity, and the reward depends on it reaching
    		// handleIncomingIntent.
    		activity.startActivityForResult(rewardedVideoIntent, REWARDED_VIDEO_REQUEST_CODE);
    		listener.d(this);
    	}
    }

    @Override
    public boolean isInitialized() {
        return isInitialized;
    }

    @Override
    public void onPause() {}

    @Override
    public void onResume() {}

    @Override
    public void onDestroy() {}

    public static boolean handleIncomingIntent(int requestcode, int resultCode, Intent intent) {
        boolean handled = false;
        // Returns true for any OK result with this request code once an adapter exists, granted or
        // not; the intent must carry ENGAGEMENT_STATUS because its value is compared directly.
        if (resultCode == Activity.RESULT_OK && requestcode == REWARDED_VIDEO_REQUEST_CODE && rewardedVideoAdapter != null) {
            // check the engagement state and reward the user correctly
            if (rewardedVideoAdapter != null && intent.getStringExtra("ENGAGEMENT_STATUS").equals("CLOSE_FINISHED")) {
            	System.out.println("FyberRewardVideo: informing Admob that reward is earned");
                listener.onRewarded(rewardedVideoAdapter, reward);
            }
            handled = true;
        }

        return handled;
    }
}

/*
 * Maps the GameBase lifecycle hooks onto a static AdProvider and static AdCallbacks, which are
 * shared by every instance. Most hooks do nothing while their target is unset. One ad node is
 * created lazily through the provider and reused until it is disposed.
 */
package com.weltevia.androidutil.monetization;

import android.content.Intent;

import com.weltevia.callback.ValueListener;
import com.weltevia.config.AppRegistry;
import com.weltevia.app.platform.GameBase;
import com.weltevia.app.platform.Task;
import com.weltevia.game.screen.Screen;

public class AdsController extends GameBase
{
	/**
	 * Static so that they can be set once, before the controller exists, and seen by every
	 * instance.
	 */
	private static AdProvider provider;
	private static AdCallbacks callbacks;
	com.weltevia.callback.Screen currentAd;
	
	public static void setCallbacks(AdCallbacks co)
	{
		callbacks = co;
	}

	public static void setProvider (AdProvider p)
	{
		provider = p;
	}
	
	@Override
	public void init()
	{
		if (callbacks != null)
			callbacks.doPromptForAppWall();
	}
	
	@Override
	public com.weltevia.callback.Screen createNode(ValueListener valueListener)
	{
		// The node is created only once. Later calls return the same node, even with a different
		// listener. The result stays null while no provider is set.
		if (currentAd == null)
		{
			if (provider != null)
				currentAd = provider.createAd(valueListener);
		}
		return currentAd;
	}
	
	public int getAdState() 
	{
		// 0 without a provider; MainActivity passes this value on as the ad height.
		return (provider != null) ? provider.getAdState() : 0;
	}
	
	@Override
	public void suspend()
	{
		// Both the node and the callbacks are paused, so banner and interstitial handling stop
		// together.
		if (currentAd != null)
			currentAd.pause();
		if (callbacks != null)
			callbacks.onPause();
	}
	
	@Override
	public void resume()
	{
		if (currentAd != null)
			currentAd.resume();
		if (callbacks != null)
			callbacks.onResume();
	}
	
	@Override
	public void hide()
	{
		if (currentAd != null)
			currentAd.dispose();
	}

	@Override
	protected void onBeforeUpdate() 
	{
		if (provider != null)
			provider.initAds();
	}

	@Override
	protected void onUpdate() 
	{
		if (callbacks != null)
			callbacks.cacheInterstitialAds(AppRegistry.getCurrentApp().billingEnabled);
	}

	@Override
	protected void onRender() 
	{
		if (callbacks != null)
			callbacks.initInterstitialAds();
	}
	
	@Override
	protected void onTick() {
		if (callbacks != null)
			callbacks.onStart();
		
	}

	@Override
	protected void onLateTick() {
		if (callbacks != null)
			callbacks.onStop();
	}

	@Override
	protected void onTrigger(Screen last, boolean force) {
		if (callbacks != null)
			callbacks.showInterstitialAd(force);
	}
	
	@Override
	protected void runTask(Task task) 
	{
		callbacks.showRewardedAd(task);
	}

	@Override
	protected boolean isForced() {
		// The next interstitial is forced when the last one failed, and never when no callbacks
		// are set.
		return (callbacks != null) ? callbacks.lastInterstitialFailed() : false;
	}

	@Override
	protected void onMessage(String user) 
	{
		if (callbacks != null)
			callbacks.setUserId(user);
	}

	@Override
	protected boolean handleInput(Screen from, String trigger) 
	{
		return (callbacks != null) ? callbacks.showOfferwall(from, trigger) : false;
	}

	public void pauseAd()
	{
		// Unlike suspend, this goes through the provider and needs both a provider and an existing
		// node.
		if ((provider != null) && (currentAd != null))
			provider.pauseAd(currentAd);
	}
	
	public void resumeAd()
	{
		if ((provider != null) && (currentAd != null))
			provider.resumeAd(currentAd);
	}

	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) 
	{
		if (callbacks != null)
			return callbacks.handleIntent(requestCode, resultCode, data);
		else
			return false;
	}


}

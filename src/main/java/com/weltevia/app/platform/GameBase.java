/*
 * Provides entry points that check AppRegistry.adsEnabled and, for update, render and
 * triggerWithChance, the current app's showAds flag, then call protected hooks that do nothing
 * here. Hook calls other than onBeforeUpdate are wrapped so an exception is printed and swallowed.
 * advance counts calls and summed durations to decide when to call triggerWithChance, which may
 * show a random promo in place of onTrigger. update sets the call threshold from size class, app
 * id and platform.
 */
package com.weltevia.app.platform;

import com.weltevia.callback.ValueListener;
import com.weltevia.config.AppRegistry;
import com.weltevia.game.screen.MainControllerHolder;
import com.weltevia.game.screen.Screen;
import java.util.Random;

public class GameBase {
	private boolean started;
    /**
     * Summed animationDuration since the last trigger; advance triggers once it exceeds 1800.
     */
    private int elapsedMillis;
    private int frameCount;
    /**
     * Counted advance calls needed to trigger; update can lower it to 1 or 2, the value then stays
     * in the field, and nothing here raises it back, so advance calls before the first update use
     * 3.
     */
    private int frameThreshold = 3;
    private Random random = new Random();

	protected void onBeforeUpdate() {
	}
	
    protected boolean handleInput(Screen node, String cmd) {
        return false;
    }

    protected void onTrigger(Screen node, boolean noLimitViaPo) {
    }

    protected void runTask(Task task) {
    }

    protected boolean isForced() {
        return false;
    }

    protected void onUpdate() {
    }

	protected void onRender() {
	}

	protected void onTick() {
	}

	protected void onLateTick() {
	}

    protected void onMessage(String payloadData) {
    }

	public void update() {
		if (! AppRegistry.adsEnabled) {
			return;
		}
		
        // onBeforeUpdate runs whether or not showAds is set, and outside the try, so its
        // exceptions reach the caller.
        onBeforeUpdate();
        if (AppRegistry.getCurrentApp().showAds) {
        	// Small phones trigger on every counted call. app 9 on Android or Swing triggers
        	// on every second call.
        	if (Platform.adapter.getScreenInfo().sizeClass == ScreenMetrics.SizeClass.SMALL_PHONE) {
        		frameThreshold = 1;
        	}
        	else if (AppRegistry.getCurrentApp().appId == 9
        			&& (Platform.adapter.getPlatform() == PlatformType.ANDROID
        			|| Platform.adapter.getPlatform() == PlatformType.SWING)) {
        		frameThreshold = 2;
        	}
            try {
                onUpdate();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
	
    public void init() {
    	
    }

	public com.weltevia.callback.Screen createNode(ValueListener vl) {
    	return null;
    }
	
	public boolean isReady() {
		return false;
	}
	
	public void suspend() {
        MainControllerHolder.mainController.pauseScreen();
	}

	public void resume() {
        MainControllerHolder.mainController.resumeScreen();
	}
	
	public void hide() {
	}
	
    public void dispatchMessage(String payloadData) {
        try {
            onMessage(payloadData);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public boolean tryHandleInput(Screen node, String cmd) {
        try {
            return handleInput(node, cmd);
        } catch (Exception ex) {
            ex.printStackTrace();
            return false;
        }
    }

	public void render() {
		if (! AppRegistry.adsEnabled) {
			return;
		}
		
		// render needs both flags, while tick and lateTick check only adsEnabled.
		if (AppRegistry.getCurrentApp().showAds) {
            try {
                onRender();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
		}
	}
	
	public void tick() {
		if (! AppRegistry.adsEnabled) {
			return;
		}
		
    	try {
    		onTick();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
	
	public void lateTick() {
		if (! AppRegistry.adsEnabled) {
			return;
		}
		
    	try {
    		onLateTick();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

	/**
	 * On about one call in three, a due promo is shown in place of the trigger. The other calls
	 * ignore the promos.
	 */
	public void triggerWithChance(Screen node) {
		if (! AppRegistry.getCurrentApp().showAds) {
			return;
		}

        boolean chance = random.nextInt(3) == 0;
        // && short-circuits, so showRandomPromo runs only on chance calls; when it returns false
        // the call goes on to onTrigger.
        if (chance && MainControllerHolder.mainController.getTransitions().showRandomPromo()) {
            return;
        }

		// Checked after the promo step, so a promo can still show while adsEnabled is false,
		// provided showAds is set.
		if (! AppRegistry.adsEnabled) {
			return;
		}
		
        try {
            onTrigger(node, false);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void dispatchTask(Task task) {
        try {
            runTask(task);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void advance(Screen node, int animationDuration) {
        if (AppRegistry.getCurrentApp().largeTextMode) return;

        // Trigger on the first call, when forced, after 1800 accumulated units or after enough calls
        elapsedMillis += animationDuration;
        // frameCount only increments when the first three tests fail. With threshold 3 and small
        // durations, the first call triggers, the next two raise frameCount to 1 and 2, and the
        // fourth reaches 3 and triggers; with threshold 1 every call triggers.
        if (! started || isForced() || elapsedMillis > 1800 || ++frameCount >= frameThreshold) {
            try {
                triggerWithChance(node);
                // Counters reset only when triggerWithChance returns normally; if it throws, the
                // next call meets the same or a larger count.
                elapsedMillis = 0;
                frameCount = 0;
                started = true;
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }
}

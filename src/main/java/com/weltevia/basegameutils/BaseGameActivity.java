package com.weltevia.basegameutils;

import com.google.android.gms.common.api.GoogleApiClient;
import com.weltevia.androidutil.activity.MainActivity;
import com.weltevia.config.Store;
import com.weltevia.game.state.AppSettings;
import com.weltevia.game.screen.MainController;

/**
 * The activity that the games extend. It runs the game's setUpGame when the activity starts, takes
 * the game's controller, and holds the Play Games client that the controller's GoogleGamesProvider
 * signs in through. At start it signs in when the setting "Sign in automatically" is on.
 */
public abstract class BaseGameActivity extends MainActivity {
	private GoogleApiClient apiClient = new GoogleApiClient();
	private GoogleGamesProvider provider;

	@Override
	protected void initGame() {
		setUpGame();
	}

	/**
	 * The game builds its controller and ad providers here, before the content view and the
	 * platform exist.
	 */
	protected void setUpGame() {
	}

	@Override
	public void onStart() {
		super.onStart();
		if (!isSignedIn() && AppSettings.getInstance().getStore().getBoolean("preferences.googlePlusAutoLogin", false))
			signIn();
	}

	protected void setController(MainController controller, Store store) {
		setup(controller, store);
		provider = new GoogleGamesProvider(this);
		provider.loadGameIds();
		controller.setSession(provider);
	}

	public GoogleApiClient getApiClient() {
		return apiClient;
	}

	public boolean isSignedIn() {
		return apiClient.isConnected();
	}

	/**
	 * The provider hears how the sign-in ended: signed in, or abandoned.
	 */
	public void signIn() {
		apiClient.connect();
		if (apiClient.isConnected())
			provider.onSignedIn();
		else
			provider.clearPendingActions();
	}

	public void signOut() {
		apiClient.disconnect();
	}
}

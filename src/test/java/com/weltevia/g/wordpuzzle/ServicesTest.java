package com.weltevia.g.wordpuzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.google.android.gms.games.Games;
import com.weltevia.app.platform.Platform;
import com.weltevia.crossword.model.GridWord;
import com.weltevia.crossword.view.GameScreen;
import com.weltevia.game.core.Ledger;
import com.weltevia.game.core.SessionManager;
import com.weltevia.game.screen.MainControllerHolder;
import com.weltevia.puzzle.game.CrosswordGame;
import com.weltevia.words.dictionary.DictionaryManager;

import gameserver.GameServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

/**
 * The coin and games services, each through its stand-in, from a start as the host does it
 * (Start.host).
 */
@RunWith(RobolectricTestRunner.class)
public class ServicesTest {
	private GameServer server;

	/** The ledger and the session are made once per process; each test is a new process. */
	@Before
	public void newProcess() throws Exception {
		for (Class<?> c : new Class<?>[] { Ledger.class, SessionManager.class }) {
			java.lang.reflect.Field f = c.getDeclaredField("instance");
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	@After
	public void stopServer() throws Exception {
		if (server != null)
			server.stop();
	}

	private GameScreen start() {
		Start.host();
		Robolectric.buildActivity(gWordPuzzleFree.class).setup();
		return (GameScreen) MainControllerHolder.mainController.getContent();
	}

	/** Lets the main thread run until done holds, for at most 5 s. */
	private static void await(BooleanSupplier done) throws Exception {
		for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(done.getAsBoolean());
	}

	/**
	 * A coin product bought in the coin screen: the store answers that the user cancelled, no
	 * coins are credited, and the program shows its purchase error.
	 */
	@Test
	public void coinPurchaseEndsUnpaidWithTheProgramsMessage() throws Exception {
		GameScreen screen = start();
		Ledger ledger = Ledger.getInstance();
		int balance = ledger.getBalance();
		ledger.registerHistory(screen);
		// a tap on a price
		Platform.adapter.getEventDispatcher().sendText("currency_level_2");
		await(() -> MainControllerHolder.mainController.getOverlay() != null);

		Object label = field(MainControllerHolder.mainController.getOverlay(), "labelView");
		assertEquals("Purchase error: BILLING_RESPONSE code: 1", label.getClass().getMethod("getText").invoke(label));
		assertEquals(balance, ledger.getBalance());
	}

	/**
	 * "Watch video (10 coins)" twice: the first video comes from AdMob, the next from AdinCube;
	 * each credits its coins.
	 */
	@Test
	public void rewardedVideosCreditTheirCoins() {
		GameScreen screen = start();
		int balance = Ledger.getInstance().getBalance();
		screen.onBack();
		assertEquals(balance + 10, Ledger.getInstance().getBalance());
		screen.onBack();
		assertEquals(balance + 20, Ledger.getInstance().getBalance());
	}

	/**
	 * The session identifies the player to the game server, which gives a user id; a credit
	 * reaches the server's balance, and the server's balance comes back to the ledger.
	 */
	@Test
	public void identificationAndCreditReachTheGameServerAndTheBalanceComesBack() throws Exception {
		server = new GameServer(0).start();
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putInt("server.port", server.getPort()).commit();
		start();
		// a device has been up for longer than the minute between connection attempts
		ShadowSystemClock.advanceBy(Duration.ofMinutes(2));
		SessionManager session = SessionManager.getInstance();
		session.sync();
		await(() -> session.getSessionId() != 0 && session.isShopAvailable());
		int user = session.getSessionId();
		await(() -> server.getBalance(user) != null);
		int balance = server.getBalance(user);

		Ledger ledger = Ledger.getInstance();
		ledger.credit(10, true, "WATCH_AD", null, true);
		await(() -> server.getBalance(user) == balance + 10);
		ledger.setBalance(0);
		ledger.refresh(true);
		await(() -> ledger.getBalance() == balance + 10);
	}

	/**
	 * With "Sign in automatically" on, the player is signed in at start; finishing a puzzle
	 * reaches the app's first achievement, which is reported to Play Games.
	 */
	@Test
	public void achievementReachedInPlayIsReportedToPlayGames() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
				.putBoolean("preferences.googlePlusAutoLogin", true).commit();
		GameScreen screen = start();
		assertTrue(MainControllerHolder.mainController.getSession().isSignedIn());
		await(() -> DictionaryManager.getInstance().getCurrent() != null);
		screen.getSession().setGameSource(false);
		MainControllerHolder.mainController.setScreen(screen);
		await(() -> screen.getCurrentGame() != null && ((CrosswordGame) screen.getCurrentGame()).getGrid() != null);

		CrosswordGame game = (CrosswordGame) screen.getCurrentGame();
		for (GridWord word : game.getGrid().getWords())
			if (word.placedAt == null && word.placedOn == null)
				game.linkWords(word, word, true);
		screen.onBoardChanged();
		assertTrue(Games.Achievements.unlocked.contains("CgkI0IzP1IMBEAIQCQ"));
	}

	private static Object field(Object o, String name) throws Exception {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass())
			try {
				java.lang.reflect.Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
			}
		throw new NoSuchFieldException(name);
	}
}

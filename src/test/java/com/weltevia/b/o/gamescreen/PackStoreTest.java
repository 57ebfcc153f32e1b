package com.weltevia.b.o.gamescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.weltevia.app.R;
import com.weltevia.g.wordpuzzle.gWordPuzzleFree;
import com.weltevia.config.AppRegistry;
import com.weltevia.game.core.GameListener;
import com.weltevia.game.core.Ledger;
import com.weltevia.game.core.PackRegistry;
import com.weltevia.game.pack.LevelResult;
import com.weltevia.game.screen.GameScreen;
import com.weltevia.game.screen.MainController;
import com.weltevia.game.screen.MainControllerHolder;
import com.weltevia.game.storage.GameStorageManager;
import com.weltevia.storage.ServerUrls;
import com.weltevia.storage.FileServer;
import com.weltevia.words.dictionary.DictionaryManager;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The pack store by touch: a pack is unlocked with coins, which takes its price, downloads and
 * launches, and is refused without enough coins.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PackStoreTest {

	private View view;
	private Bitmap frame;

	/** Lets the clock and threads run, drawing the view as a device's display does. */
	private void idle(int rounds, BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < rounds && !done.getAsBoolean(); i++) {
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(25));
			if (view.isDirty() && view.getWidth() > 0)
				view.draw(new Canvas(frame));
			Thread.sleep(25);
		}
	}

	private void tap(int x, int y) throws InterruptedException {
		long down = SystemClock.uptimeMillis();
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0);
			view.dispatchTouchEvent(e);
			e.recycle();
			idle(12, () -> false);
		}
	}

	/** Starts the program on its first pack game and opens the pack store over it. */
	private StorePage openStore(int coins) throws Exception {
		FileServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		view = Robolectric.buildActivity(gWordPuzzleFree.class).setup().get().findViewById(R.id.main_view);
		frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		MainController controller = MainControllerHolder.mainController;
		idle(200, () -> DictionaryManager.getInstance().getCurrent() != null);
		GameScreen game = (GameScreen) controller.getContent();
		controller.hideOverlay();
		controller.setScreen(game);
		idle(200, () -> game.getCurrentGame() != null);
		Ledger.getInstance().setBalance(coins);
		game.paintOverlay(game);
		idle(12, () -> false);
		return (StorePage) controller.getCurrentScreen();
	}

	@Test
	public void packIsUnlockedForItsPriceAndRefusedWithoutEnoughCoins() throws Exception {
		StorePage store = openStore(10);
		MainController controller = MainControllerHolder.mainController;
		GameScreen game = (GameScreen) controller.getContent();

		// The third cell is pack 1000007, 50 coins: with 10 coins only the coins bar opens.
		tap(80, 380);
		assertSame(store.packBar, controller.getOverlay());
		assertEquals(10, Ledger.getInstance().getBalance());
		// Its Download installs the pack without unlocking it.
		LevelResult pack = PackRegistry.forApp("WP").getPack(1000007);
		tap(160, 325);
		idle(800, () -> !pack.isDownloading());
		assertFalse(pack.isOwned());
		assertEquals(10, Ledger.getInstance().getBalance());

		Ledger.getInstance().setBalance(1300);
		tap(80, 380);
		assertSame(store.purchaseBar, controller.getOverlay());
		assertFalse(PackRegistry.forApp("WP").getPack(1000007).isOwned());
		// Unlock (50 coins) downloads the pack from the file server and takes its price.
		tap(160, 331);
		idle(800, () -> Ledger.getInstance().getBalance() != 1300);
		assertTrue(PackRegistry.forApp("WP").getPack(1000007).isOwned());
		assertEquals(1250, Ledger.getInstance().getBalance());
		// Yes to "Start this pack now?" closes the store on the pack's first game.
		tap(160, 248);
		idle(200, () -> game.getCurrentGame().getKind() == 1000007);
		assertEquals(1000007, game.getCurrentGame().getKind());
		assertSame(game, controller.getCurrentScreen());
		// Unlocking it again takes nothing more.
		game.paintOverlay(game);
		idle(12, () -> false);
		tap(80, 380);
		tap(160, 331);
		assertEquals(1250, Ledger.getInstance().getBalance());
	}

	/**
	 * After a filter change the packs that it leaves answer taps at once.
	 */
	@Test
	public void listedPackAnswersTapAfterFilterChange() throws Exception {
		StorePage store = openStore(1300);
		// The difficulty filter's Medium leaves pack 1000007 alone, in the first cell.
		tap(180, 90);
		tap(210, 228);
		tap(160, 200);
		assertSame(store.purchaseBar, MainControllerHolder.mainController.getOverlay());
	}

	/**
	 * The difficulty filter's Easy also lists a pack of any difficulty, after the easy ones: the
	 * third cell is that pack, and a tap opens its purchase bar.
	 */
	@Test
	public void easyFilterListsPackOfAnyDifficulty() throws Exception {
		StorePage store = openStore(1300);
		LevelResult pack = PackRegistry.forApp("WP").getPack(1000010);
		pack.setDiff(-1);
		tap(180, 90);
		tap(210, 185);
		tap(80, 380);
		assertSame(store.purchaseBar, MainControllerHolder.mainController.getOverlay());
		pack.setDiff(2); // as the pack list has it, for the other tests
	}

	/**
	 * A pack download that fails on every server gives up after the last listed one.
	 */
	@Test
	public void failedDownloadEndsAtTheLastServer() throws Exception {
		openStore(0);
		String server = ServerUrls.server;
		String[] error = new String[1];
		ServerUrls.server = "http://127.0.0.1:1";
		try {
			new GameStorageManager().downloadPack(AppRegistry.getCurrentApp().appCode, null, 1000010, new GameListener() {
				public void onProgress(int progress) {
				}

				public void onError(String message) {
					error[0] = message;
				}
			});
			idle(800, () -> error[0] != null);
		} finally {
			ServerUrls.server = server;
		}
		assertTrue(error[0], error[0].startsWith("Failed to download from url: http://127.0.0.1:1/"));
	}
}

package com.weltevia.dictionary;

import static org.junit.Assert.assertEquals;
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

import com.weltevia.app.Dictionary;
import com.weltevia.app.R;
import com.weltevia.app.StorageLocation;
import com.weltevia.core.ui.popup.DropdownPanel;
import com.weltevia.crossword.view.GameScreen;
import com.weltevia.g.wordpuzzle.gWordPuzzleFree;
import com.weltevia.game.screen.MainController;
import com.weltevia.game.screen.MainControllerHolder;
import com.weltevia.game.screen.SettingsScreen;
import com.weltevia.puzzle.game.CrosswordGame;
import com.weltevia.storage.ExternalStorage;
import com.weltevia.storage.FileServer;
import com.weltevia.storage.ServerUrls;
import com.weltevia.ui.widget.Widget;
import com.weltevia.words.dictionary.DictionaryManager;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class DictionaryListViewTest {
	private View view;
	private MainController controller;
	private SettingsScreen listScreen;
	private DictionaryListView list;

	/**
	 * As a device has it: storage mounted and writable. Plays from the start (No to the tutorial),
	 * then Menu > Settings > Dictionary; the list adds what the file server stand-in's list offers:
	 * a newer English dictionary (on the current row) and German.
	 */
	@Before
	public void openDictionaryList() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		FileServer.start();
		view = Robolectric.buildActivity(gWordPuzzleFree.class).setup().get().findViewById(R.id.main_view);
		controller = MainControllerHolder.mainController;
		idle(500);
		tap(160, 307);
		final GameScreen screen = (GameScreen) controller.getContent();
		screen.getSession().setGameSource(false);
		controller.setScreen(screen);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return screen.getCurrentGame() != null && ((CrosswordGame) screen.getCurrentGame()).getGrid() != null;
			}
		});
		controller.setScreen(screen.getSettingsScreen(screen));
		idle(400);
		tap(100, 150);
		listScreen = (SettingsScreen) controller.getCurrentScreen();
		list = (DictionaryListView) listScreen.getContent();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return list.getItemCount() == 5;
			}
		});
	}

	/** Use on the current built-in row (beside Download of the newer one) loads it from its path. */
	@Test
	public void useLoadsTheBuiltInDictionary() throws Exception {
		Dictionary builtIn = DictionaryManager.getInstance().getBuiltIns().get(0);
		assertSame(builtIn, DictionaryManager.getInstance().getCurrent());

		tapAction(1, 4);
		waitForListToClose();

		assertSame(builtIn, DictionaryManager.getInstance().getCurrent());
		assertEquals(StorageLocation.BuiltIn, builtIn.getStorage());
		assertEquals(250 * 11, builtIn.getLengthTable(1).getSplitPoint());
	}

	/** Download on the German row, waiting until its archive is saved whole. */
	private File downloadGerman() throws Exception {
		final File file = new File(new ExternalStorage("Dictionaries").getPath(), "de_en_001.zip");
		final long size = new File("stubs/fileserver/Dictionaries/en/de_1_001.zip").length();
		tapAction(4, 2);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return file.length() == size;
			}
		});
		idle(300);
		list.resetScroll();
		return file;
	}

	/** Download on the German row saves its archive; the list read again shows it, and Use loads it. */
	@Test
	public void downloadedDictionaryInstallsAndLoads() throws Exception {
		File file = downloadGerman();

		tapAction(3, 2);
		waitForListToClose();

		Dictionary german = DictionaryManager.getInstance().getCurrent();
		assertEquals("de", german.getRelease().getName());
		assertEquals(StorageLocation.SDCard, german.getStorage());
		assertEquals(file, german.getFile());
		assertEquals(250 * 11, german.getLengthTable(1).getSplitPoint());
	}

	/** Use on a downloaded dictionary whose archive has since been deleted keeps the current one and says so. */
	@Test
	public void useOfDeletedArchiveKeepsTheCurrentDictionary() throws Exception {
		File file = downloadGerman();
		Dictionary current = DictionaryManager.getInstance().getCurrent();
		final Widget before = controller.getOverlay();
		assertTrue(file.delete());

		tapAction(3, 2);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return controller.getOverlay() != before;
			}
		});

		assertSame(current, DictionaryManager.getInstance().getCurrent());
		assertTrue(controller.getOverlay() instanceof DropdownPanel);
	}

	/** A download of an archive that the server lacks shows the program's failure message. */
	@Test
	public void missingArchiveShowsTheFailureMessage() throws Exception {
		final Widget before = controller.getOverlay();
		String server = ServerUrls.server;
		ServerUrls.server = server + "/missing";
		try {
			tapAction(4, 2);
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return controller.getOverlay() != before;
				}
			});
		} finally {
			ServerUrls.server = server;
		}
		assertTrue(controller.getOverlay() instanceof DropdownPanel);
		assertTrue(!new File(new ExternalStorage("Dictionaries").getPath(), "de_en_001.zip").isFile());
	}

	/** Taps the action area of list row index, at 1/part of its width (the Use half of a choice at 4). */
	private void tapAction(int index, int part) throws Exception {
		idle(500);
		int bottom = list.top;
		for (int i = 0; i <= index; i++) {
			bottom += list.itemSize(i);
		}
		tap(list.left + list.width / part, bottom - list.itemSize(0) / 2);
	}

	private void waitForListToClose() throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return controller.getCurrentScreen() != listScreen;
			}
		});
	}

	private void tap(int x, int y) throws Exception {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		idle(60);
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y, 0));
		idle(200);
	}

	/** Runs the clock and threads, and draws the view when it asks to be, as a device does. */
	private void idle(long ms) throws Exception {
		for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end;) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (view.isDirty()) {
				view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
			}
		}
	}

	private void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 400 && !condition.call(); i++) {
			idle(25);
		}
		assertTrue(condition.call());
	}
}

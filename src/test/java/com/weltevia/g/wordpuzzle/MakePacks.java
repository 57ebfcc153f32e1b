package com.weltevia.g.wordpuzzle;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;

import com.weltevia.crossword.model.GameState;
import com.weltevia.crossword.model.GridSettings;
import com.weltevia.crossword.view.GameScreen;
import com.weltevia.game.core.PackRegistry;
import com.weltevia.game.pack.LevelResult;
import com.weltevia.game.screen.MainControllerHolder;
import com.weltevia.puzzle.game.CrosswordGame;
import com.weltevia.storage.StorageUtils;
import com.weltevia.words.dictionary.DictionaryManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Makes the packs of the pack list (mvn -B -q test -Dtest=MakePacks): for each game of a pack the
 * program generates a grid of the pack's size and saves it as its own saved-game file, which goes
 * into the pack's zip as "<game id>.hgf". Built-in packs go to the app's assets, the others to the
 * file server stand-in under the path that the program downloads them from.
 */
@RunWith(RobolectricTestRunner.class)
public class MakePacks {

	@Test
	public void make() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Robolectric.buildActivity(gWordPuzzleFree.class).setup();
		idle(() -> DictionaryManager.getInstance().getCurrent() != null);
		GameScreen screen = (GameScreen) MainControllerHolder.mainController.getContent();
		screen.getSession().setGameSource(false);
		MainControllerHolder.mainController.getApp().removeKey("WP");
		idle(() -> !PackRegistry.forApp("WP").getPacks().isEmpty());
		File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS),
				"Weltevia/Games/WP/000001.hgf");
		for (LevelResult pack : PackRegistry.forApp("WP").getPacks()) {
			File zip = new File(pack.isBuiltIn() ? "src/main/assets/packs" : "stubs/fileserver",
					pack.isBuiltIn() ? StorageUtils.packFileName(pack.getPackNum(), -1)
							: StorageUtils.buildPackPath("/Resources", pack, -1));
			zip.getParentFile().mkdirs();
			try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
				for (int i = 0; i < pack.getNumGames(); i++) {
					GameState state = (GameState) screen.getSession().createGame(false);
					state.setCols(((GridSettings) pack).getCols());
					state.setRows(((GridSettings) pack).getRows());
					screen.getSession().savePreferences(state);
					Object last = screen.getCurrentGame();
					screen.refreshGame(true);
					MainControllerHolder.mainController.setScreen(screen);
					idle(() -> screen.getCurrentGame() != last
							&& ((CrosswordGame) screen.getCurrentGame()).getGrid() != null);
					out.putNextEntry(new ZipEntry((pack.getChecksum() + i) + ".hgf"));
					out.write(Files.readAllBytes(saved.toPath()));
				}
			}
			System.out.println("MakePacks: " + zip);
		}
	}

	private static void idle(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 400 && !done.getAsBoolean(); i++) {
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}

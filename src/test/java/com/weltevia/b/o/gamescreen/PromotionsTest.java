package com.weltevia.b.o.gamescreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.weltevia.app.R;
import com.weltevia.app.platform.Constants.DictionaryIds;
import com.weltevia.app.platform.Platform;
import com.weltevia.core.ui.popup.DropdownPanel;
import com.weltevia.g.wordpuzzle.gWordPuzzleFree;
import com.weltevia.game.screen.MainControllerHolder;
import com.weltevia.game.state.AppSettings;
import com.weltevia.game.state.SettingsStore;
import com.weltevia.ui.widget.Cell;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PromotionsTest {

	/**
	 * The rate promotion, due after five launches and five days, offers Yes, "No, thanks" and
	 * Later. Yes opens the app's store page and never asks again, "No, thanks" never asks again,
	 * Later asks again after five more launches.
	 */
	@Test
	public void eachPromotionButtonStoresWhatItsLabelSays() throws Exception {
		assertEquals("market://details?id=com.weltevia.g.wordpuzzle",
				answerRatePromo(DictionaryIds.PROMO_YES_LABEL).getDataString());
		SettingsStore settings = AppSettings.getInstance().getStore();
		assertEquals(true, settings.getBoolean("dont_show_again", false));

		assertNull(answerRatePromo(DictionaryIds.PROMO_NO_LABEL));
		settings = AppSettings.getInstance().getStore();
		assertEquals(true, settings.getBoolean("dont_show_again", false));

		assertNull(answerRatePromo(DictionaryIds.PROMO_THIRD_LABEL));
		settings = AppSettings.getInstance().getStore();
		assertEquals(false, settings.getBoolean("dont_show_again", false));
		assertEquals(0, settings.getLong("launch_count", -1));
	}

	/**
	 * Starts the program with only the rate promotion due, presses the dialog's button that shows
	 * the given label and returns the activity that the answer started, if any.
	 */
	private Intent answerRatePromo(int label) throws Exception {
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear()
				.putBoolean("Share_dont_show_again", true).putBoolean("Products_dont_show_again", true)
				.putLong("date_firstlaunch", 1).putLong("launch_count", 10)
				// the welcome message of the first start was seen
				.putBoolean("newMessage.showAgain", false).putString("newMessage.versionName", "1.0").commit();
		Activity activity = Robolectric.buildActivity(gWordPuzzleFree.class).setup().get();
		View view = activity.findViewById(R.id.main_view);
		view.draw(new Canvas(Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888)));
		// The program ignores touches in the first 350 ms after the screen was shown.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
		// the dialog's buttons, read as the user reads them
		Field items = DropdownPanel.class.getDeclaredField("items");
		items.setAccessible(true);
		Cell button = null;
		for (Cell cell : (Cell[]) items.get(MainControllerHolder.mainController.getOverlay()))
			if (cell.getLabel().equals(Platform.adapter.getStringById(label)))
				button = cell;
		for (int action : new int[] { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP }) {
			view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, button.left + button.width / 2,
					button.top + button.height / 2, 0));
			shadowOf(Looper.getMainLooper()).idle();
		}
		return shadowOf(activity).getNextStartedActivity();
	}
}

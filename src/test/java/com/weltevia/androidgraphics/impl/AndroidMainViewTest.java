/*
 * Checks under Robolectric, with native graphics, that AndroidMainView paints a screen laid out by
 * a LayoutPanel and sends taps to the widget under them. setUp installs the settings store, the
 * app registry and the platform, then attaches a MainController to the view. It shows a
 * PanelScreen, and idling the main looper lets the window size it. One test reads pixels from a
 * drawn frame. The other taps and counts the listener calls.
 */
package com.weltevia.androidgraphics.impl;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.weltevia.androidutil.activity.AndroidAnalytics;
import com.weltevia.androidutil.monetization.AndroidPlatform;
import com.weltevia.androidutil.prefs.PreferenceStoreFactory;
import com.weltevia.app.R;
import com.weltevia.app.platform.Colors;
import com.weltevia.app.platform.Platform;
import com.weltevia.config.AppRegistry;
import com.weltevia.game.screen.MainController;
import com.weltevia.game.screen.Screen;
import com.weltevia.game.state.AppSettings;
import com.weltevia.gui.graphics.Painter;
import com.weltevia.gui.graphics.TouchGesture;
import com.weltevia.layout.LayoutPanel;
import com.weltevia.ui.widget.Cell;
import com.weltevia.ui.widget.ClickableWidget;
import com.weltevia.ui.widget.ItemListener;
import com.weltevia.ui.widget.Spacer;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * A screen with a vertical layout: an orange Cell 100 units high on top of a white panel.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AndroidMainViewTest {

    private AndroidMainView view;
    private Cell cell;
    /**
     * Counts the calls to the cell's listener. JUnit makes a new instance for each test, so each
     * test starts at 0.
     */
    private int selections;

    /**
     * Passes size, position, paint and touches on to its panel, so the panel covers the screen and
     * does the layout and hit testing that the tests check.
     */
    private static class PanelScreen extends Screen {
        final LayoutPanel panel = new LayoutPanel(this, true);

        PanelScreen() {
            super("Panel");
        }

        @Override
        public void setSize(int width, int height) {
            super.setSize(width, height);
            panel.setSize(width, height);
        }

        @Override
        public void setPosition(int x, int y) {
            super.setPosition(x, y);
            panel.setPosition(x, y);
        }

        @Override
        public void paint(Painter painter) {
            panel.paint(painter);
        }

        @Override
        public void onTouch(TouchGesture gesture) {
            panel.onTouch(gesture);
        }
    }

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.activity_main);
        AppSettings.getInstance().setStoreFactory(new PreferenceStoreFactory(activity));
        AppRegistry.registerAll();
        AppRegistry.selectApp(15);
        Platform.install(new AndroidPlatform(activity));
        ((AndroidAnalytics) activity.getApplication()).initTrackers();
        MainController controller = new MainController(null, false) {
        };
        view = (AndroidMainView) activity.findViewById(R.id.main_view);
        view.attach(controller, activity);

        PanelScreen screen = new PanelScreen();
        screen.panel.setBackgroundColor(Colors.white);
        cell = new Cell(screen.panel, "Go", new ItemListener() {
            @Override
            public void onItemSelected(ClickableWidget item) {
                selections++;
            }
        });
        cell.setBackColor(Colors.orange);
        // The paint test shows that the 100 here becomes the cell's height in units. The Spacer
        // below fills the rest, where the white panel background shows.
        screen.panel.addChild(cell, 100, 2);
        screen.panel.addChild(new Spacer(screen.panel), 1, 1);
        controller.setScreen(screen);
        // the window lays the view out, which sizes the controller and its screen
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Draws the view into an ARGB_8888 bitmap of the view's own size, so getPixel returns values
     * that compare directly with Color.rgb.
     */
    private Bitmap drawFrame() {
        Bitmap frame = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(frame));
        return frame;
    }

    /**
     * Sends a down and an up at the same point, 50 ms apart and sharing downTime t, so they form
     * one short tap.
     */
    private void tap(int x, int y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void paintsTheCellInItsColourWhereTheLayoutPutsIt() {
        // The expected height is 100 units converted to pixels. The cell must start at the top and
        // span the view's width.
        int height = Platform.adapter.getScreenInfo().unitsToPixelsY(100);
        assertEquals(0, cell.getTop());
        assertEquals(height, cell.getHeight());
        assertEquals(view.getWidth(), cell.getWidth());

        Bitmap frame = drawFrame();
        int orange = android.graphics.Color.rgb(255, 165, 0);
        // The probes sit 2 px inside the cell's top and bottom edges and 2 px below it, so the
        // checks avoid the exact edge row. The last probe falls in the Spacer.
        assertEquals(orange, frame.getPixel(2, 2));
        assertEquals(orange, frame.getPixel(2, height - 2));
        assertEquals(android.graphics.Color.WHITE, frame.getPixel(2, height + 2));
        assertEquals(android.graphics.Color.WHITE, frame.getPixel(view.getWidth() / 2, view.getHeight() - 2));
    }

    @Test
    public void aTapReachesTheCellItFallsOnOnly() {
        drawFrame();
        // touches in the first 350 ms after a screen is shown are dropped
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        // A tap 20 px below the cell's bottom lands on the Spacer, so the listener must not fire.
        // The tap at the cell's middle then fires it once.
        tap(view.getWidth() / 2, cell.getHeight() + 20);
        assertEquals(0, selections);

        tap(view.getWidth() / 2, cell.getHeight() / 2);
        assertEquals(1, selections);
    }
}

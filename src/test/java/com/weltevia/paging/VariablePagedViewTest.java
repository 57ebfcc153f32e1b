/*
 * Checks that a VariablePagedView with no items resets to scroll position 0 with no visible item.
 * Before each test Platform.adapter is replaced by a proxy. The proxy answers getScreenInfo with
 * 1-dpi metrics, createStyle with a StyleSettings proxy whose calls all return null, and anything
 * else with null. After each test the saved adapter is put back, since the field is static and
 * would otherwise stay replaced.
 */
package com.weltevia.paging;

import static org.junit.Assert.assertEquals;

import com.weltevia.app.platform.Platform;
import com.weltevia.app.platform.PlatformAdapter;
import com.weltevia.app.platform.ScreenMetrics;
import com.weltevia.gui.graphics.Painter;
import com.weltevia.gui.graphics.StyleSettings;

import java.lang.reflect.Proxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

public class VariablePagedViewTest {
    private PlatformAdapter saved;

    @Before
    public void plainAdapter() {
        saved = Platform.adapter;
        final ScreenMetrics metrics = new ScreenMetrics();
        metrics.xdpi = 1;
        metrics.ydpi = 1;
        final StyleSettings paint = (StyleSettings) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {StyleSettings.class}, (proxy, method, args) -> null);
        Platform.adapter = (PlatformAdapter) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[] {PlatformAdapter.class},
                (proxy, method, args) -> method.getName().equals("getScreenInfo") ? metrics
                        : method.getName().equals("createStyle") ? paint : null);
    }

    @After
    public void restoreAdapter() {
        Platform.adapter = saved;
    }

    @Test
    public void anEmptyListResetsItsScroll() {
        VariablePagedView list = new VariablePagedView(null) {
            @Override
            protected int getItemCount() {
                return 0;
            }

            @Override
            protected void drawItem(Painter painter, int index, int top) {
            }
        };
        list.resetScroll();
        assertEquals(0, list.getScrollPosition());
        // -1 means no item is visible.
        assertEquals(-1, list.getLastVisible());
    }
}

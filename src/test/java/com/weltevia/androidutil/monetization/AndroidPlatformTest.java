/*
 * Checks that AndroidPlatform.createImageFromSource returns null, rather than throwing, for four
 * bytes that are not an image; the activity exists only to build the platform.
 */
package com.weltevia.androidutil.monetization;

import static org.junit.Assert.assertNull;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AndroidPlatformTest {

    @Test
    public void undecodableImageBytesGiveNoImage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AndroidPlatform platform = new AndroidPlatform(activity);
        assertNull(platform.createImageFromSource(new byte[] { 1, 2, 3, 4 }, 10, 10));
    }
}

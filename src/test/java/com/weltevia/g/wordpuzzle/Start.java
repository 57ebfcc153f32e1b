package com.weltevia.g.wordpuzzle;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import billing.BillingService;

import com.weltevia.app.R;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Starts the program in its host, as README's start command runs it: Robolectric builds the
 * launcher activity from the manifest, takes it through create, start and resume, and the main
 * view's picture goes to target/screen.png. The host's part (host) is done first.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	/**
	 * The host's part: the device's billing service, which the activity binds, is the billing
	 * stand-in, and external storage is mounted, as on a device, so downloads (from the file server
	 * stand-in, stubs/fileserver) have a folder to go to.
	 */
	public static BillingService host() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		BillingService billing = new BillingService();
		Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
		shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName("com.android.vending", BillingService.class.getName()), billing);
		return billing;
	}

	@Test
	public void start() throws Exception {
		host();
		View view = Robolectric.buildActivity(gWordPuzzleFree.class).setup().get().findViewById(R.id.main_view);
		Bitmap shot = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(shot));
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			shot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}
}

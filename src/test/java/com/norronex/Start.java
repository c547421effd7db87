/*
 * Launches the cover screen against a local ad server and saves a screenshot to target/cover.png.
 * It also prints the title, the button text, the gate flag and the number of ad apps. Native
 * graphics mode makes draw paint real pixels into the bitmap.
 */
package com.norronex;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.TextView;

import com.norronex.store.DataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import adserver.AdServer;

import java.io.File;
import java.io.FileOutputStream;

/** The start command (README): runs the launcher in Robolectric against the ad server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		AdServer server = new AdServer(0, new File("stubs/data"));
		DataStore.getInstance().setHost("127.0.0.1:" + server.getPort());
		CoverActivity cover = Robolectric.setupActivity(CoverActivity.class);
		// Waits up to 10 seconds for the settings fetch, then idles the looper so results posted
		// to the screen show in the drawing.
		cover.adThread.join(10000);
		ShadowLooper.idleMainLooper();
		View root = cover.getWindow().getDecorView();
		// The bitmap takes the decor view's laid-out size, and ARGB_8888 keeps full colour with
		// alpha.
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new android.graphics.Canvas(bitmap));
		File png = new File("target/cover.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// Quality 100 is ignored for PNG, which is lossless.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Screen: " + ((TextView) cover.findViewById(R.id.title)).getText()
				+ " | button: " + ((TextView) cover.findViewById(R.id.coverBtn)).getText()
				+ " | ad gate open: " + DataStore.getInstance().getOpen()
				+ " | ad apps: " + DataStore.getInstance().getAdAppList().size());
		System.out.println("Screenshot: " + png.getAbsolutePath());
		server.stop();
	}
}

/*
 * Robolectric tests of AdActivity with an AdServer serving stubs/data. The first test fills the ad
 * list from the server, builds the activity and taps a row's download button. It then checks the
 * toolbar, the installer intent and the downloaded file, marks the package installed, and resumes
 * to see the reader open. The second test stops the server and clears the in-memory list, so the
 * rows come from the saved file. It then checks each row's touch highlight.
 */
package com.norronex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cytario.Finder;
import com.norronex.store.DataStore;
import com.norronex.utils.IOUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import adserver.AdServer;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AdActivityTest extends AppTestBase {

	@Test
	public void downloadFetchesTheAppForTheInstallerThenTheReaderOpensOnceInstalled() throws Exception {
		AdServer server = new AdServer(0, new File("stubs/data"));
		try {
			String host = "127.0.0.1:" + server.getPort();
			// DataStore's host points at the local server, for any URL built from it.
			DataStore.getInstance().setHost(host);
			Finder.findAdAppList("http://" + host + "/readAdApp!FindAdAppList.do", null, "utf-8", null, null, null, null);
			// setup runs create, start and resume, so the resume-time install check runs once with
			// nothing installed.
			ActivityController<AdActivity> controller = Robolectric.buildActivity(AdActivity.class).setup();
			AdActivity ad = controller.get();
			ViewGroup rows = (ViewGroup) ad.findViewById(R.id.adContent);
			assertEquals(2, rows.getChildCount());
			ViewGroup row = (ViewGroup) rows.getChildAt(0);
			assertEquals("Sample Notes", ((TextView) row.getChildAt(0)).getText().toString());
			assertEquals(View.GONE, ad.findViewById(R.id.installToolbar).getVisibility());

			// Child 1 is the download button, added after the name label.
			row.getChildAt(1).performClick();
			assertEquals(View.VISIBLE, ad.findViewById(R.id.installToolbar).getVisibility());
			// The installer intent is started from the download thread, so the test waits for it
			// instead of reading it at once.
			Intent installer = awaitStarted();
			assertEquals(Intent.ACTION_VIEW, installer.getAction());
			assertEquals("application/vnd.android.package-archive", installer.getType());
			assertEquals("placeholder package file for ad 1\n",
					new String(IOUtils.getBytesFromFile(new File(installer.getData().getPath())), "utf-8"));
			assertFalse(ad.isFinishing());

			install("com.example.notes");
			// Pausing and resuming runs the install check again, which now finds
			// com.example.notes.
			controller.pause().resume();
			assertEquals(ReadEbookActivity.class.getName(), awaitStarted().getComponent().getClassName());
			assertTrue(ad.isFinishing());
		} finally {
			server.stop();
		}
	}

	@Test
	public void rowsHighlightWhileTouchedAndTheListComesFromItsFileWhenNotInMemory() throws Exception {
		AdServer server = new AdServer(0, new File("stubs/data"));
		String url = "http://127.0.0.1:" + server.getPort() + "/readAdApp!FindAdAppList.do";
		// Fetching once writes the list file; the server is then stopped and the in-memory list
		// cleared, so the activity must read the file.
		Finder.findAdAppList(url, null, "utf-8", null, null, null, null);
		server.stop();
		DataStore.getInstance().setAdAppList(null);

		AdActivity ad = Robolectric.setupActivity(AdActivity.class);
		ViewGroup rows = (ViewGroup) ad.findViewById(R.id.adContent);
		assertEquals(2, rows.getChildCount());
		for (int i = 0; i < 2; i++) {
			View row = rows.getChildAt(i);
			// ACTION_DOWN swaps the background for a non-color drawable; ACTION_UP must restore
			// opaque white (0xffffffff) on both the even and the odd row.
			row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
			assertFalse(row.getBackground() instanceof ColorDrawable);
			row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
			assertEquals(0xffffffff, ((ColorDrawable) row.getBackground()).getColor());
		}
	}
}

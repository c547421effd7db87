/*
 * Runs the cover screen against a local ad server that answers from files in stubs/data, and
 * checks what the cover shows and where its buttons lead. The first test walks from the cover to
 * the introduction to the chapter list. The second points the app at a port with no server and
 * expects the ad gate to stay closed. The third points both settings readers at a file that is not
 * among the assets and expects the default button text.
 */
package com.norronex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.widget.Button;
import android.widget.TextView;

import com.frame.share.OtherData;
import com.frame.share.UidKey;
import com.norronex.store.DataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import adserver.AdServer;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class CoverActivityTest extends AppTestBase {

	@Test
	public void startShowsCoverWithServerSettingsThenIntroductionThenChapterList() throws Exception {
		// Port 0 lets the system choose a free port, which getPort then reports for the host
		// setting.
		AdServer server = new AdServer(0, new File("stubs/data"));
		try {
			DataStore.getInstance().setHost("127.0.0.1:" + server.getPort());
			CoverActivity cover = Robolectric.setupActivity(CoverActivity.class);
			// Joining adThread, for up to 10 seconds, lets the server replies land before anything
			// below is checked.
			cover.adThread.join(10000);

			Button coverBtn = (Button) cover.findViewById(R.id.coverBtn);
			assertEquals("开始阅读", coverBtn.getText().toString());
			assertEquals(Color.parseColor("#1a4d80"), coverBtn.getCurrentTextColor());
			// The open flag of 1 and the first ad app's package both come from the server's
			// replies.
			assertEquals(1, DataStore.getInstance().getOpen());
			assertEquals("com.example.notes", DataStore.getInstance().getAdAppList().get(0).getPackagename());

			coverBtn.performClick();
			// The click only records an intent. Building IntroductionActivity from that intent
			// stands in for the screen opening.
			Intent toIntro = shadowOf(cover).getNextStartedActivity();
			IntroductionActivity intro = Robolectric.buildActivity(IntroductionActivity.class, toIntro).setup().get();
			TextView description = (TextView) intro.findViewById(R.id.description);
			assertTrue(description.getText().toString().startsWith("《山居小记》"));

			intro.findViewById(R.id.descriptionBtn).performClick();
			assertEquals(MuluActivity.class.getName(),
					shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
		} finally {
			// Stopping in finally frees the port even when an assertion fails.
			server.stop();
		}
	}

	@Test
	public void withNoServerOpenStaysZeroAndCoverShows() throws Exception {
		// Nothing is expected to listen on port 1 locally, so every server call fails.
		DataStore.getInstance().setHost("127.0.0.1:1");
		CoverActivity cover = Robolectric.setupActivity(CoverActivity.class);
		cover.adThread.join(10000);
		assertEquals(0, DataStore.getInstance().getOpen());
		assertEquals("开始阅读", ((Button) cover.findViewById(R.id.coverBtn)).getText().toString());
	}

	@Test
	public void missingBookSettingsAreSkippedWithoutACrash() throws Exception {
		for (Object data : new Object[] { OtherData.getInstance(), UidKey.getInstance() }) {
			// Reflection sets the file name field, datafile on OtherData and uidfile on UidKey, to
			// a name with no asset behind it.
			java.lang.reflect.Field file = data.getClass().getDeclaredField(data instanceof OtherData ? "datafile" : "uidfile");
			file.setAccessible(true);
			file.set(data, "missing.conf");
		}
		OtherData.getInstance().read(RuntimeEnvironment.getApplication().getAssets());
		UidKey.getInstance().read(RuntimeEnvironment.getApplication().getAssets());
		// With no settings file, the reads must not throw, and the button text keeps its default.
		assertEquals("开始阅读", OtherData.getInstance().getCoverBtnTxt());
	}
}

/*
 * Tests the reader. Chapters load into the web view as asset files named by page number. Next and
 * previous move one chapter and show a toast at either end. A touch shows the toolbar, and the
 * toolbar's thread hides it again. The ad gate sends the reader to the ad list. Loads are not
 * immediate, so awaitChapter polls the web view's last loaded URL.
 */
package com.norronex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;

import com.frame.share.MuluData;
import com.norronex.store.DataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ReadEbookActivityTest extends AppTestBase {

	/**
	 * Tries up to 100 times, 50 ms apart, which is about 5 seconds, idling the main looper each
	 * time. It then asserts the URL, so a timeout fails the test.
	 */
	private static void awaitChapter(ReadEbookActivity reader, String url) throws InterruptedException {
		WebView wv = (WebView) reader.findViewById(R.id.wvb1);
		for (int i = 0; i < 100 && !url.equals(shadowOf(wv).getLastLoadedUrl()); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertEquals(url, shadowOf(wv).getLastLoadedUrl());
	}

	@Test
	public void nextAndPreviousMoveByChapterWithATipAtEitherEnd() throws Exception {
		DataStore.getInstance().setCurrentPage(2);
		ReadEbookActivity reader = Robolectric.setupActivity(ReadEbookActivity.class);
		// Page 2 maps to the asset file 2.dat.
		awaitChapter(reader, "file:///android_asset/2.dat");

		reader.findViewById(R.id.nextBtn).performClick();
		awaitChapter(reader, "file:///android_asset/3.dat");
		// No toast appears while a next chapter exists.
		assertNull(ShadowToast.getTextOfLatestToast());
		reader.findViewById(R.id.nextBtn).performClick();
		ShadowLooper.idleMainLooper();
		// Page 3 is the last one, so next only shows a toast and the page stays at 3.
		assertEquals("没有下一章节了", ShadowToast.getTextOfLatestToast());
		assertEquals(3, DataStore.getInstance().getCurrentPage());

		reader.findViewById(R.id.lastBtn).performClick();
		awaitChapter(reader, "file:///android_asset/2.dat");
		reader.findViewById(R.id.lastBtn).performClick();
		awaitChapter(reader, "file:///android_asset/1.dat");
		// The end-of-book toast is still the latest, so stepping back from 3 to 1 showed none.
		assertEquals("没有下一章节了", ShadowToast.getTextOfLatestToast());
		reader.findViewById(R.id.lastBtn).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("没有上一章节了", ShadowToast.getTextOfLatestToast());
		assertEquals(1, DataStore.getInstance().getCurrentPage());

		// With the chapter list cleared, next must run without crashing. Nothing else about it is
		// asserted.
		MuluData.getInstance().setList(null);
		reader.findViewById(R.id.nextBtn).performClick();

		reader.onBackPressed();
		assertTrue(reader.isFinishing());
	}

	@Test
	public void toolbarShowsOnTouchAndHidesAfterFourSeconds() throws Exception {
		ReadEbookActivity reader = Robolectric.setupActivity(ReadEbookActivity.class);
		View toolbar = reader.findViewById(R.id.btnToolbar);
		assertEquals(View.GONE, toolbar.getVisibility());
		reader.findViewById(R.id.wvb1).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(View.VISIBLE, toolbar.getVisibility());
		// Joining the toolbar thread for up to 6 seconds, then idling the looper, applies the hide
		// that runs after four seconds.
		reader.thread.join(6000);
		ShadowLooper.idleMainLooper();
		assertEquals(View.GONE, toolbar.getVisibility());
	}

	@Test
	public void readerGateOpensTheAdListAndClosesWhenNoAdAppIsInstalled() throws Exception {
		ReadEbookActivity reader = Robolectric.setupActivity(ReadEbookActivity.class);
		DataStore.getInstance().setOpen(1);
		// With the gate open and no ad app installed, the check opens the ad list and finishes the
		// reader.
		reader.checkShowAd();
		assertEquals(AdActivity.class.getName(), awaitStarted().getComponent().getClassName());
		assertTrue(reader.isFinishing());
	}
}

/*
 * Tests the chapter list screen. It covers the rows built from the bundled book, the tap that
 * opens the reader, the ad gate that sends the reader to the ad list until an ad app is installed,
 * and the back dialog and app-wide exit. DataStore's open flag and ad app list are set before the
 * screen is created. Starts that pass through worker threads are caught with awaitStarted.
 */
package com.norronex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.view.MotionEvent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.appdiy.system.pojo.AdApp;
import com.norronex.store.DataStore;
import com.norronex.view.MyRelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MuluActivityTest extends AppTestBase {

	@Test
	public void chapterRowsFromTheBookAndATapOpensTheReaderAtThatChapter() throws Exception {
		MuluActivity mulu = Robolectric.setupActivity(MuluActivity.class);
		LinearLayout content = (LinearLayout) mulu.findViewById(R.id.ebookContent);
		assertEquals(6, content.getChildCount()); // three rows, each with a divider
		assertEquals(3, DataStore.getInstance().getTotalPages());
		// Rows and dividers alternate starting with a row at 0, so child 2 is the second chapter's
		// row.
		MyRelativeLayout row = (MyRelativeLayout) content.getChildAt(2);
		TextView name = (TextView) row.findViewById(R.id.ele2);
		assertEquals("第二章 山路", name.getText().toString());
		assertEquals(Color.parseColor("#333333"), name.getCurrentTextColor());
		assertTrue(row.findViewById(R.id.ele1) != null);

		// A down and then an up at (1, 1) inside the row act as a tap on it.
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		row.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
		Intent intent = awaitStarted();
		assertEquals(ReadEbookActivity.class.getName(), intent.getComponent().getClassName());
		// Tapping the second row sets the current page to 2, so pages count from 1.
		assertEquals(2, DataStore.getInstance().getCurrentPage());
	}

	@Test
	public void adGateSendsToTheAdListUntilAnAdAppIsInstalled() throws Exception {
		List<AdApp> ads = new ArrayList<AdApp>();
		AdApp ad = new AdApp();
		ad.setPackagename("com.example.notes");
		ads.add(ad);
		DataStore.getInstance().setAdAppList(ads);
		DataStore.getInstance().setOpen(1);
		MuluActivity mulu = Robolectric.setupActivity(MuluActivity.class);

		// Asks for chapter 3. With the gate open and no ad app installed, it leads to the ad list.
		mulu.to1(3);
		assertEquals(AdActivity.class.getName(), awaitStarted().getComponent().getClassName());

		install("com.example.notes");
		// After the ad app is installed, the same request opens the reader and records that an ad
		// app is installed.
		mulu.to1(3);
		assertEquals(ReadEbookActivity.class.getName(), awaitStarted().getComponent().getClassName());
		assertTrue(CheckAppInstall.getInstance().isInstalledOne());
	}

	@Test
	public void freeChaptersAndAClosedGateGoStraightToTheReader() throws Exception {
		DataStore.getInstance().setOpen(1);
		MuluActivity mulu = Robolectric.setupActivity(MuluActivity.class);
		// Chapter 2 goes to the reader even with the gate open, and chapter 3 does once the gate
		// is closed.
		mulu.to1(2);
		assertEquals(ReadEbookActivity.class.getName(), awaitStarted().getComponent().getClassName());
		DataStore.getInstance().setOpen(0);
		mulu.to1(3);
		assertEquals(ReadEbookActivity.class.getName(), awaitStarted().getComponent().getClassName());
	}

	@Test
	public void backAsksAndNoStaysWhileExitFinishesEveryRunningScreen() {
		MuluActivity mulu = Robolectric.setupActivity(MuluActivity.class);
		// A second running screen is set up so that exit can be seen closing both.
		ReadEbookActivity reader = Robolectric.setupActivity(ReadEbookActivity.class);

		mulu.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// The negative button dismisses the dialog without finishing the screen.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertFalse(dialog.isShowing());
		assertFalse(mulu.isFinishing());

		// exit finishes every screen still running, here both the chapter list and the reader.
		DataStore.getInstance().exit();
		assertTrue(mulu.isFinishing());
		assertTrue(reader.isFinishing());
	}
}

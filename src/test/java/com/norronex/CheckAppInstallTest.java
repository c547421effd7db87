/*
 * Checks CheckAppInstall's bookkeeping: which ad apps count as newly installed, the first-run flag
 * tied to the aid setting, and the per-app install count, market id and saved app list.
 */
package com.norronex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.appdiy.system.pojo.AdApp;
import com.frame.share.OtherData;
import com.norronex.store.DataStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CheckAppInstallTest extends AppTestBase {

	/**
	 * Builds AdApp entries with only the package name set.
	 */
	private static List<AdApp> ads(String... packages) {
		List<AdApp> list = new ArrayList<AdApp>();
		for (String p : packages) {
			AdApp ad = new AdApp();
			ad.setPackagename(p);
			list.add(ad);
		}
		return list;
	}

	@Test
	public void adAppsThereAtTheFirstCheckDoNotCountButOnesInstalledAfterDo() {
		CheckAppInstall check = CheckAppInstall.getInstance();
		install("com.example.old");
		DataStore.getInstance().setAdAppList(ads("com.example.old", "com.example.notes"));
		// The first check records what is already installed as the original list, so
		// com.example.old does not count even though it is an ad app.
		check.checkInstall();
		assertFalse(check.isInstalledOne());
		assertTrue(check.getOriginalAppList().contains("com.example.old"));

		// com.example.notes arrives after the first check, so the next check counts it.
		install("com.example.notes");
		check.checkInstall();
		assertTrue(check.isInstalledOne());
		assertTrue(check.readCurrentAppList().containsAll(Arrays.asList("com.example.old", "com.example.notes")));
	}

	@Test
	public void firstRunFollowsTheAidFile() {
		CheckAppInstall check = CheckAppInstall.getInstance();
		// isFirstRun is true once and then false. Setting a different aid makes it true again.
		assertTrue(check.isFirstRun());
		assertFalse(check.isFirstRun());
		OtherData.getInstance().setAid("2");
		assertTrue(check.isFirstRun());
	}

	@Test
	public void installCountAndMarketIdAreKeptPerApp() {
		CheckAppInstall check = CheckAppInstall.getInstance();
		// true adds one and returns the new count, while false only reads it: 0, then 1, 2, and 2
		// again.
		assertEquals(0, check.readWriteInstallNum(false));
		assertEquals(1, check.readWriteInstallNum(true));
		assertEquals(2, check.readWriteInstallNum(true));
		assertEquals(2, check.readWriteInstallNum(false));

		check.saveAppMarketId();
		// The saved market id reads back as "1" under the app's own package name.
		assertEquals("1", check.restoreAppMarketId("com.norronex"));
		check.saveCurrentAppList(Arrays.asList("a.b"));
		// A null argument returns the list saved last.
		assertEquals(Arrays.asList("a.b"), check.restoreCurrentAppList(null));
	}
}

/*
 * Follows the install service from the moment a screen starts it. A time-tick broadcast starts it
 * again. A package-added broadcast for an ad app marks an ad app as installed. A package-removed
 * broadcast leaves a run count of zero in external storage. The main looper is idled after each
 * broadcast so the receivers run.
 */
package com.norronex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.appdiy.system.pojo.AdApp;
import com.norronex.store.DataStore;
import com.norronex.utils.IOUtils;
import com.service.InstallService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InstallServiceTest extends AppTestBase {

	@Test
	public void aScreenStartsTheServiceWhichWatchesPackageChanges() {
		Application app = RuntimeEnvironment.getApplication();
		Robolectric.setupActivity(MuluActivity.class);
		// Opening the chapter list is enough to start the service, addressed by its action and the
		// app's own package.
		Intent started = shadowOf(app).getNextStartedService();
		assertEquals("com.appdiy.INSTALL_SERVICE", started.getAction());
		assertEquals("com.norronex", started.getPackage());
		// A time tick leads to a second start of the service.
		app.sendBroadcast(new Intent(Intent.ACTION_TIME_TICK));
		ShadowLooper.idleMainLooper();
		assertEquals("com.appdiy.INSTALL_SERVICE", shadowOf(app).getNextStartedService().getAction());

		List<AdApp> ads = new ArrayList<AdApp>();
		AdApp ad = new AdApp();
		ad.setPackagename("com.example.notes");
		ads.add(ad);
		DataStore.getInstance().setAdAppList(ads);
		// This first check records the installed apps before com.example.notes exists, so its
		// install below counts as new.
		CheckAppInstall.getInstance().checkInstall();
		// Creates the service and runs onStartCommand with flags 0 and start id 1 before the
		// package broadcasts.
		Robolectric.buildService(InstallService.class).create().startCommand(0, 1);

		install("com.example.notes");
		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));
		ShadowLooper.idleMainLooper();
		assertTrue(CheckAppInstall.getInstance().isInstalledOne());

		app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.old")));
		ShadowLooper.idleMainLooper();
		// The run count lives at appdiy/<package>/<package>.runnum on external storage. After
		// removal it holds 0.
		File runNum = new File(Environment.getExternalStorageDirectory(), "appdiy/com.example.old/com.example.old.runnum");
		assertEquals(0L, IOUtils.restoreSerialObjectFromFile(runNum));
	}
}

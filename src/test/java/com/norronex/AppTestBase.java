/*
 * Gives each Robolectric test a freshly reset app, plus helpers to install fake apps and to catch
 * screens the app starts. freshApp nulls the static fields of the listed classes, then reads the
 * bundled settings and chapter list from the app's assets and hands the application to
 * CheckAppInstall. install registers a package in the shadow package manager. awaitStarted polls
 * the shadow application until some code starts an activity.
 */
package com.norronex;

import com.frame.share.DescriptionData;
import com.frame.share.MuluData;
import com.frame.share.OtherData;
import com.frame.share.UidKey;
import com.norronex.store.DataStore;
import com.norronex.utils.PreLoad;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPackageManager;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Clears the app's singletons, which outlive a test in Robolectric's class loader, and reads the shipped book as the cover does. */
public abstract class AppTestBase {

	@Before
	public void freshApp() throws Exception {
		for (Class<?> c : new Class<?>[] { DataStore.class, CheckAppInstall.class, OtherData.class,
				DescriptionData.class, UidKey.class, MuluData.class, PreLoad.class }) {
			for (Field f : c.getDeclaredFields()) {
				// Only static fields typed as their own class are cleared. Other static state,
				// such as lists or paths, stays as it was.
				if (f.getType() == c && Modifier.isStatic(f.getModifiers())) {
					f.setAccessible(true);
					// A static field takes a null target object.
					f.set(null, null);
				}
			}
		}
		// Loads the settings and chapters into the new instances, so a screen that a test starts
		// finds them already read.
		OtherData.getInstance().read(RuntimeEnvironment.getApplication().getAssets());
		MuluData.getInstance().read(RuntimeEnvironment.getApplication().getAssets());
		CheckAppInstall.getInstance().setContext(RuntimeEnvironment.getApplication());
	}

	/** Adds a launcher app, as the installer would. */
	protected static void install(String packageName) {
		// The entry is keyed on a MAIN/LAUNCHER intent, so only launcher queries see it. For
		// example, install("a.b") adds the activity a.b.Main.
		Intent main = new Intent(Intent.ACTION_MAIN, null);
		main.addCategory(Intent.CATEGORY_LAUNCHER);
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = packageName;
		info.activityInfo.name = packageName + ".Main";
		ShadowPackageManager pm = Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		pm.addResolveInfoForIntent(main, info);
		// A PackageInfo is installed as well, so lookups by package name also find the app.
		PackageInfo packageInfo = new PackageInfo();
		packageInfo.packageName = packageName;
		pm.installPackage(packageInfo);
	}

	/** Waits for the next screen that the app starts, also from its worker threads. */
	protected static Intent awaitStarted() throws InterruptedException {
		// Tries up to 200 times, 50 ms apart, which is about 10 seconds. Each try idles the main
		// looper so posted work can run. Returns null if nothing started.
		for (int i = 0; i < 200; i++) {
			ShadowLooper.idleMainLooper();
			// getNextStartedActivity removes the intent it returns, so each call gives a later
			// start.
			Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			if (intent != null) {
				return intent;
			}
			Thread.sleep(50);
		}
		return null;
	}
}

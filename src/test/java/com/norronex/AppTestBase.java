package com.norronex;

import com.frame.share.DescriptionData;
import com.frame.share.MuluData;
import com.frame.share.OtherData;
import com.frame.share.UidKey;
import com.norronex.store.DataStore;
import com.norronex.utils.PreLoad;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** Clears the app's singletons, which outlive a test in Robolectric's class loader, and reads the shipped book as the cover does. */
public abstract class AppTestBase {

	@Before
	public void freshApp() throws Exception {
		for (Class<?> c : new Class<?>[] { DataStore.class, CheckAppInstall.class, OtherData.class,
				DescriptionData.class, UidKey.class, MuluData.class, PreLoad.class }) {
			for (Field f : c.getDeclaredFields()) {
				if (f.getType() == c && Modifier.isStatic(f.getModifiers())) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		OtherData.getInstance().read(RuntimeEnvironment.getApplication().getAssets());
		MuluData.getInstance().read(RuntimeEnvironment.getApplication().getAssets());
		CheckAppInstall.getInstance().setContext(RuntimeEnvironment.getApplication());
	}
}

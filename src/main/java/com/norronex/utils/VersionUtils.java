package com.norronex.utils;

import android.os.Build;

public class VersionUtils {

	/**
	 * the system's API level
	 */
	public static int getSysVersion() {
		// Compare the result with Build.VERSION_CODES constants before using newer APIs.
		return Build.VERSION.SDK_INT;
	}
}

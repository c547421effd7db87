package com.norronex.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public class DensityUtil {

	/**
	 * dp to pixels, rounded
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds half up for positive values. For example, 10dp at density 2.75 gives
		// 27.5 + 0.5, which is 28.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * screen width (x) and height (y) in pixels
	 */
	public static Point getScreenWH(Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// The values are read from the current display metrics on each call.
		return new Point(dm.widthPixels, dm.heightPixels);
	}
}

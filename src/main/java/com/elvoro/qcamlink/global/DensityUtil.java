/*
 * Converts sizes between density-independent pixels and pixels, and reads the framework's
 * navigation-bar resources by name from the android package.
 */
package com.elvoro.qcamlink.global;

import android.content.Context;
import android.content.res.Resources;

public class DensityUtil {

	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before truncation rounds positive results to the nearest pixel. For example,
		// 3dp at density 1.5 gives 4.5 + 0.5 = 5.0, which becomes 5.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Reads the framework's config_showNavigationBar; false when it has none.
	 */
	public static boolean checkDeviceHasNavigationBar(Context context) {
		Resources resources = context.getResources();
		int id = resources.getIdentifier("config_showNavigationBar", "bool", "android");
		return id > 0 && resources.getBoolean(id);
	}

	public static int getNavigationBarHeight(Context context) {
		Resources resources = context.getResources();
		int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
		// Returns 0 when the framework has no such dimension.
		return id > 0 ? resources.getDimensionPixelSize(id) : 0;
	}
}

// Stand-in for the ad SDK core: screen size and dp conversion.
package com.evnotor.ubk.sdk.util;

import android.app.Activity;
import android.content.Context;

public class ScreenUtil {
	public static int getScreenWidth(Activity activity) {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Activity activity) {
		return activity.getResources().getDisplayMetrics().heightPixels;
	}

	public static int dpToPx(Context ctx, int dp) {
		return (int) (dp * ctx.getResources().getDisplayMetrics().density + 0.5f);
	}
}

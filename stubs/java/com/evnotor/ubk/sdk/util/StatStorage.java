// Stand-in for the ad SDK core: small int values kept in SharedPreferences.
package com.evnotor.ubk.sdk.util;

import android.content.Context;

public class StatStorage {
	public static void putInt(Context ctx, String file, String key, int value) {
		ctx.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putInt(key, value).apply();
	}

	public static int getInt(Context ctx, String file, String key, int def) {
		return ctx.getSharedPreferences(file, Context.MODE_PRIVATE).getInt(key, def);
	}
}

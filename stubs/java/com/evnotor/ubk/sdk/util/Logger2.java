// Stand-in for the ad SDK core: logging through android.util.Log.
package com.evnotor.ubk.sdk.util;

import android.util.Log;

public class Logger2 {
	private static String t(String tag) {
		return "UBK." + tag;
	}

	public static void info(String tag, String msg) {
		Log.i(t(tag), msg);
	}

	public static void debug(String tag, String msg) {
		Log.d(t(tag), msg);
	}

	public static void warn(String tag, String msg) {
		Log.w(t(tag), msg);
	}

	public static void log(String tag, String msg) {
		Log.v(t(tag), msg);
	}
}

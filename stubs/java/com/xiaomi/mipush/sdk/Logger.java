// Stand-in for the Xiaomi push SDK's Logger: keeps the app's LoggerInterface and writes through it.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.util.Log;

import com.xiaomi.channel.commonutils.logger.LoggerInterface;

public class Logger {
	private static final String TAG = "MiPush";
	private static LoggerInterface logger;

	public static void setLogger(Context context, LoggerInterface newLogger) {
		logger = newLogger;
		if (newLogger != null) {
			newLogger.setTag(TAG);
		}
	}

	static void log(String content) {
		LoggerInterface l = logger;
		if (l != null) {
			l.log(content);
		} else {
			Log.d(TAG, content);
		}
	}
}

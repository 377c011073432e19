/*
 * Static holder for a single application Context, set through setAppContext, which is also used to
 * look up this package's own version code and name.
 */
package senn.nima.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 保存应用上下文，并读取本应用的版本信息
 */
public class AppContext {
	/**
	 * Must be set before getContext or the version getters are called; it stays until it is
	 * replaced.
	 */
	private static Context appContext;

	public static void setAppContext(Context context) {
		appContext = context;
	}

	public static Context getContext() {
		return appContext;
	}

	/** 版本号 versionCode，读取失败时为 0 */
	public static int getVersionNumber() {
		PackageInfo info = getPackageInfo();
		return info == null ? 0 : info.versionCode;
	}

	/** 版本名 versionName，读取失败时为 "" */
	public static String getVersionName() {
		PackageInfo info = getPackageInfo();
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	private static PackageInfo getPackageInfo() {
		try {
			// Flags 0 request only basic package info; a NameNotFoundException is logged and
			// becomes null, which the callers turn into 0 or "".
			return appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return null;
		}
	}
}

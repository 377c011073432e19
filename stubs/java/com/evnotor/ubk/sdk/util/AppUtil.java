// Stand-in for the ad SDK core: app ids, package checks, launching and handing an APK to the installer.
package com.evnotor.ubk.sdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;

import java.io.File;
import java.util.UUID;

public class AppUtil {
	private static String meta(Context ctx, String key, String def) {
		try {
			ApplicationInfo ai = ctx.getPackageManager().getApplicationInfo(ctx.getPackageName(), PackageManager.GET_META_DATA);
			Bundle b = ai.metaData;
			if (b != null && b.get(key) != null)
				return String.valueOf(b.get(key));
		} catch (Exception e) {
			// 使用默认值
		}
		return def;
	}

	/** manifest meta-data UBK_CHANNEL */
	public static String getChannel(Context ctx) {
		return meta(ctx, "UBK_CHANNEL", "default");
	}

	/** manifest meta-data UBK_APPKEY, 缺省为包名 */
	public static String getAppKey(Context ctx) {
		return meta(ctx, "UBK_APPKEY", ctx.getPackageName());
	}

	/** ANDROID_ID, 没有时为一次生成并保存的 UUID */
	public static String getDeviceId(Context ctx) {
		String id = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(id))
			return id;
		SharedPreferences sp = ctx.getSharedPreferences("ubk_device", Context.MODE_PRIVATE);
		id = sp.getString("device_id", null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			sp.edit().putString("device_id", id).apply();
		}
		return id;
	}

	public static boolean isAppInstalled(Context ctx, String pkg) {
		if (TextUtils.isEmpty(pkg))
			return false;
		try {
			ctx.getPackageManager().getPackageInfo(pkg, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/** 已安装则启动, 返回是否启动了 */
	public static boolean launchApp(Context ctx, String pkg) {
		if (TextUtils.isEmpty(pkg))
			return false;
		Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(pkg);
		if (intent == null)
			return false;
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		ctx.startActivity(intent);
		return true;
	}

	/** 交给系统安装界面 (ACTION_VIEW), 安装本身由手机完成 */
	public static void installApk(Context ctx, String apkPath) {
		File file = new File(apkPath);
		if (!file.isFile()) {
			Logger2.warn("AppUtil", "no apk at " + apkPath);
			return;
		}
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			ctx.startActivity(intent);
		} catch (RuntimeException e) {
			Logger2.warn("AppUtil", "cannot open installer: " + e);
		}
	}
}

// Stand-in for the ad SDK core: the "not on Wi-Fi" download dialogs and the last ad request time.
package com.evnotor.ubk.sdk.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class DialogUtil {
	private static final String PREFS = "ubk_request";

	public static void showDownloadDialog(Context ctx, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
		show(ctx, "当前不是Wi-Fi网络，下载将消耗手机流量，是否继续下载？", ok, cancel);
	}

	public static void showNetworkDialog(Context ctx, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
		show(ctx, "当前网络不是Wi-Fi，确定使用移动网络下载吗？", ok, cancel);
	}

	private static void show(Context ctx, String msg, DialogInterface.OnClickListener ok, DialogInterface.OnClickListener cancel) {
		new AlertDialog.Builder(ctx).setTitle("提示").setMessage(msg).setCancelable(false)
				.setPositiveButton("下载", ok).setNegativeButton("取消", cancel).show();
	}

	public static long getLastRequestTime(Context ctx) {
		return ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getLong("last_request_time", 0L);
	}

	public static void saveLastRequestTime(Context ctx, long time) {
		ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putLong("last_request_time", time).apply();
	}
}

// Stand-in for the ad SDK core: download status per package (-1 none, 1..99 downloading, 100 finished).
package com.evnotor.ubk.sdk.core.db;

import android.content.Context;
import android.content.SharedPreferences;

import com.evnotor.ubk.sdk.core.AdManager;

public class DownloadStatusDb {
	public static final int NONE = -1;
	public static final int FINISHED = 100;
	private static DownloadStatusDb instance;
	private final Context context;
	private final SharedPreferences prefs;

	private DownloadStatusDb(Context ctx) {
		context = ctx;
		prefs = ctx.getSharedPreferences("ubk_download_status", Context.MODE_PRIVATE);
	}

	public static synchronized DownloadStatusDb getInstance(AdManager mgr) {
		// 管理器换了上下文（新的 Application）时重新打开
		if (instance == null || instance.context != mgr.getContext())
			instance = new DownloadStatusDb(mgr.getContext());
		return instance;
	}

	public int getStatus(String pkgName) {
		return prefs.getInt(pkgName, NONE);
	}

	public void setStatus(String pkgName, int status) {
		prefs.edit().putInt(pkgName, status).apply();
	}
}

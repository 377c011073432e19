// Stand-in for the ad SDK core: asks the ad server for the SDK config and sends the base report.
package com.evnotor.ubk.sdk.core.report;

import android.content.Context;
import android.content.SharedPreferences;

import com.evnotor.ubk.sdk.config.DefaultConfig;
import com.evnotor.ubk.sdk.core.AdManager;
import com.evnotor.ubk.sdk.core.bean.AppInfo;
import com.evnotor.ubk.sdk.core.bean.DevInfo;
import com.evnotor.ubk.sdk.core.bean.DeviceBuild;
import com.evnotor.ubk.sdk.core.bean.ReportInfo;
import com.evnotor.ubk.sdk.core.bean.SdkConfig;
import com.evnotor.ubk.sdk.util.AdFetcher;
import com.evnotor.ubk.sdk.util.Logger2;
import com.evnotor.ubk.sdk.util.StatStorage;

import java.util.Calendar;

public class StatisticManager {
	private static final String TAG = "StatisticManager";
	final AdManager adManager;
	private final SharedPreferences prefs;
	private SdkConfig config;

	public StatisticManager(AdManager adManager) {
		this.adManager = adManager;
		prefs = adManager.getContext().getSharedPreferences("ubk_config", Context.MODE_PRIVATE);
	}

	/** GET {HOST}/config, 应答交给 ConfigCallback */
	public void requestConfig() {
		final ConfigCallback cb = new ConfigCallback(this);
		AdFetcher.async(new Runnable() {
			@Override
			public void run() {
				AdFetcher.http(DefaultConfig.HOST + "/config", null, cb);
			}
		});
	}

	/** 保存收到的配置 */
	void saveConfig(String cfg) {
		SdkConfig c = new SdkConfig();
		if (c.parseJson(cfg)) {
			config = c;
			prefs.edit().putString("config", cfg).apply();
			Logger2.info(TAG, "config saved: " + cfg);
		}
	}

	/** 请求失败时沿用上次保存的配置 */
	void onConfigFailed() {
		SdkConfig c = new SdkConfig();
		if (c.parseJson(prefs.getString("config", null)))
			config = c;
		Logger2.warn(TAG, "config request failed, saved config " + (config != null ? "used" : "absent"));
	}

	/** 配置 sdk_on 为 0 时不再展示广告 */
	public boolean isSdkOn() {
		return config == null || config.getSdkOn() != 0;
	}

	/** POST {HOST}/report, 每天一次 */
	public void reportBaseInfo() {
		final Context ctx = adManager.getContext();
		int today = Calendar.getInstance().get(Calendar.DAY_OF_YEAR);
		if (StatStorage.getInt(ctx, "appubk_event", "report_day", -1) == today)
			return;
		final ReportCallback cb = new ReportCallback(this);
		AdFetcher.async(new Runnable() {
			@Override
			public void run() {
				ReportInfo info = new ReportInfo();
				info.setAppInfo(new AppInfo(ctx));
				info.setDevInfo(new DevInfo(ctx));
				info.setDevBuild(new DeviceBuild());
				AdFetcher.http(DefaultConfig.HOST + "/report", info.toJsonString(), cb);
			}
		});
	}
}

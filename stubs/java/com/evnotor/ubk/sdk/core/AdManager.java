// Stand-in for the ad SDK core: holds the app context, image loader, listener and downloads.
package com.evnotor.ubk.sdk.core;

import android.content.Context;
import android.text.TextUtils;

import com.evnotor.ubk.sdk.api.AdListener;
import com.evnotor.ubk.sdk.base.net.ImageLoader2;
import com.evnotor.ubk.sdk.config.DefaultConfig;
import com.evnotor.ubk.sdk.core.bean.AdInfo;
import com.evnotor.ubk.sdk.core.db.DownloadStatusDb;
import com.evnotor.ubk.sdk.core.report.StatisticManager;
import com.evnotor.ubk.sdk.util.AdFetcher;
import com.evnotor.ubk.sdk.util.FileUtil;
import com.evnotor.ubk.sdk.util.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class AdManager {
	private static final String TAG = "AdManager";
	private static AdManager instance;

	private final Context context;
	private final ImageLoader2 imageLoader;
	private final StatisticManager statisticManager;
	// 已加载的图片/页面地址
	private final Set<String> cache = Collections.synchronizedSet(new HashSet<String>());
	// 广告类型 -> 最近加载时间
	private final Map<Integer, Long> loadedAds = new ConcurrentHashMap<>();
	private final List<Integer> events = Collections.synchronizedList(new ArrayList<Integer>());
	private AdListener adListener;

	private AdManager(Context context) {
		this.context = context;
		DefaultConfig.init(context);
		imageLoader = new ImageLoader2(context);
		statisticManager = new StatisticManager(this);
	}

	public static synchronized AdManager getInstance(Context ctx) {
		if (instance == null) {
			Context app = ctx.getApplicationContext();
			instance = new AdManager(app != null ? app : ctx);
		}
		return instance;
	}

	/** UBKAd.destory */
	public static synchronized void release() {
		if (instance != null)
			instance.cache.clear();
		instance = null;
	}

	public Context getContext() {
		return context;
	}

	public ImageLoader2 getImageLoader() {
		return imageLoader;
	}

	public StatisticManager getStatisticManager() {
		return statisticManager;
	}

	public AdListener getAdListener() {
		return adListener;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	public Set<String> getCache() {
		return cache;
	}

	public void markAdLoaded(int adType) {
		loadedAds.put(adType, System.currentTimeMillis());
		Logger2.debug(TAG, "ad loaded, adType=" + adType);
	}

	/** 206/208: 配置已更新 (208 时发送每日基础上报), 102: 设备未登记, 400: 网络变化 */
	public void notifyEvent(int event) {
		events.add(event);
		Logger2.debug(TAG, "event " + event);
		if (event == 208)
			statisticManager.reportBaseInfo();
	}

	/** 在工作线程把安装包下载到 DefaultConfig.getDownloadDir(); 安装不在这里做 */
	public void download(final AdInfo info, final String adTag) {
		final String url = info.getDownloadUrl().isEmpty() ? info.getFallbackUrl() : info.getDownloadUrl();
		if (url.isEmpty()) {
			Logger2.warn(TAG, "no download url for " + info);
			return;
		}
		final String key = TextUtils.isEmpty(info.getPackageName()) ? FileUtil.getFileName(url) : info.getPackageName();
		final DownloadStatusDb db = DownloadStatusDb.getInstance(this);
		int status = db.getStatus(key);
		if (status > 0 && status < DownloadStatusDb.FINISHED) {
			Logger2.info(TAG, key + " is downloading");
			return;
		}
		db.setStatus(key, 1);
		Logger2.info(TAG, "download " + url + " tag=" + adTag);
		AdFetcher.async(new Runnable() {
			@Override
			public void run() {
				File file = new File(DefaultConfig.getDownloadDir(), FileUtil.getFileName(url));
				try {
					HttpURLConnection conn = AdFetcher.open(url);
					if (conn.getResponseCode() / 100 != 2)
						throw new java.io.IOException("HTTP " + conn.getResponseCode());
					long total = conn.getContentLength(), done = 0;
					InputStream in = conn.getInputStream();
					OutputStream out = new FileOutputStream(file);
					try {
						byte[] buf = new byte[8192];
						for (int n; (n = in.read(buf)) > 0; ) {
							out.write(buf, 0, n);
							done += n;
							if (total > 0)
								db.setStatus(key, (int) Math.max(1, Math.min(99, done * 100 / total)));
						}
					} finally {
						out.close();
						in.close();
						conn.disconnect();
					}
					db.setStatus(key, DownloadStatusDb.FINISHED);
					Logger2.info(TAG, "downloaded " + file);
				} catch (Exception e) {
					file.delete();
					db.setStatus(key, DownloadStatusDb.NONE);
					Logger2.warn(TAG, "download " + url + " failed: " + e);
				}
			}
		});
	}
}

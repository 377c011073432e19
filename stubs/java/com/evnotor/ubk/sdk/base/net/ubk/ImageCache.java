// Stand-in for the ad SDK core: in-memory bitmap cache by URL.
package com.evnotor.ubk.sdk.base.net.ubk;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.evnotor.ubk.sdk.base.net.BitmapDownloader;
import com.evnotor.ubk.sdk.core.AdManager;
import com.evnotor.ubk.sdk.util.Logger2;

public class ImageCache {
	private static ImageCache instance;
	private final Context context;
	private final LruCache<String, Bitmap> memory = new LruCache<>(32);

	private ImageCache(Context context) {
		this.context = context;
	}

	public static synchronized ImageCache getInstance(Context ctx) {
		if (instance == null)
			instance = new ImageCache(ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx);
		return instance;
	}

	public Bitmap get(String url) {
		return url == null ? null : memory.get(url);
	}

	public void put(String url, Bitmap bmp) {
		if (url == null || bmp == null)
			return;
		memory.put(url, bmp);
		AdManager.getInstance(context).getCache().add(url);
	}

	/** 缓存中没有时同步下载, 须在工作线程调用; 失败返回 null */
	public Bitmap getOrLoad(String url) {
		Bitmap bmp = get(url);
		if (bmp == null && url != null && !url.isEmpty()) {
			try {
				bmp = BitmapDownloader.getInstance().download(url);
				put(url, bmp);
			} catch (Exception e) {
				Logger2.warn("ImageCache", "load " + url + " failed: " + e.getMessage());
			}
		}
		return bmp;
	}

	public Bitmap getBitmap(String url) {
		return getOrLoad(url);
	}
}

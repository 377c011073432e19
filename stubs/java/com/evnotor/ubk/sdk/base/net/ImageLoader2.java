// Stand-in for the ad SDK core: loads images off the main thread and answers on the main thread.
package com.evnotor.ubk.sdk.base.net;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

import com.evnotor.ubk.sdk.base.net.ubk.ImageCache;
import com.evnotor.ubk.sdk.base.net.ubk.ImageError;
import com.evnotor.ubk.sdk.util.AdFetcher;

public class ImageLoader2 {
	private final Context context;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());

	public ImageLoader2(Context context) {
		this.context = context;
	}

	public void load(final String url, final ImageLoadCallback cb) {
		AdFetcher.async(new Runnable() {
			@Override
			public void run() {
				ImageCache cache = ImageCache.getInstance(context);
				Bitmap bmp = cache.get(url);
				final boolean fromCache = bmp != null;
				ImageError err = null;
				if (bmp == null) {
					try {
						bmp = BitmapDownloader.getInstance().download(url);
						cache.put(url, bmp);
					} catch (Exception e) {
						err = new ImageError("load " + url + " failed: " + e.getMessage());
					}
				}
				final ImageResult result = new ImageResult(bmp);
				final ImageError error = err;
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						if (error == null) {
							cb.onSuccess(result, fromCache);
						} else {
							cb.onFail(error);
						}
					}
				});
			}
		});
	}
}

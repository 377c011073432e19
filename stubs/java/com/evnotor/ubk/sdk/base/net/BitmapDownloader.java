// Stand-in for the ad SDK core: downloads and decodes an image over HTTP.
package com.evnotor.ubk.sdk.base.net;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.evnotor.ubk.sdk.util.AdFetcher;

import java.io.IOException;

public class BitmapDownloader {
	private static final BitmapDownloader INSTANCE = new BitmapDownloader();

	public static BitmapDownloader getInstance() {
		return INSTANCE;
	}

	public Bitmap download(String url) throws IOException {
		if (url == null || url.isEmpty())
			throw new IOException("empty image url");
		byte[] data = AdFetcher.readBytes(url);
		Bitmap bmp = BitmapFactory.decodeByteArray(data, 0, data.length);
		if (bmp == null)
			throw new IOException("not an image: " + url);
		return bmp;
	}
}

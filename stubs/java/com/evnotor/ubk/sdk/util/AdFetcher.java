// Stand-in for the ad SDK core: HTTP to the ad server on worker threads.
package com.evnotor.ubk.sdk.util;

import android.content.Context;

import com.evnotor.ubk.sdk.base.net.HttpCallback;
import com.evnotor.ubk.sdk.config.DefaultConfig;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class AdFetcher {
	private static final ExecutorService POOL = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "ubk-worker");
			t.setDaemon(true);
			return t;
		}
	});

	public static void async(Runnable r) {
		POOL.execute(r);
	}

	/** GET {HOST}/recommend 在工作线程执行, 回调也在该线程 */
	public static void fetch(Context ctx, int adType, long lastRequestTime, final HttpCallback cb) {
		final String url = DefaultConfig.HOST + "/recommend?adType=" + adType + "&lastRequestTime=" + lastRequestTime
				+ "&deviceId=" + encode(AppUtil.getDeviceId(ctx));
		async(new Runnable() {
			@Override
			public void run() {
				http(url, null, cb);
			}
		});
	}

	public static String encode(String s) {
		try {
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (IOException e) {
			return "";
		}
	}

	public static HttpURLConnection open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(20000);
		return conn;
	}

	/** 同步请求: body 为 null 时 GET, 否则 POST JSON; 结果交给 cb (可为 null) */
	public static void http(String url, String body, HttpCallback cb) {
		int code = -1;
		String text = null;
		try {
			HttpURLConnection conn = open(url);
			if (body != null) {
				conn.setDoOutput(true);
				conn.setRequestMethod("POST");
				conn.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
				OutputStream out = conn.getOutputStream();
				out.write(body.getBytes("UTF-8"));
				out.close();
			}
			code = conn.getResponseCode();
			if (code / 100 == 2)
				text = new String(read(conn.getInputStream()), "UTF-8");
			conn.disconnect();
		} catch (IOException e) {
			Logger2.warn("AdFetcher", url + ": " + e);
		}
		if (cb == null)
			return;
		if (text != null)
			cb.onSuccess(text);
		else
			cb.onFail(code);
	}

	public static byte[] readBytes(String url) throws IOException {
		HttpURLConnection conn = open(url);
		try {
			if (conn.getResponseCode() / 100 != 2)
				throw new IOException("HTTP " + conn.getResponseCode() + " " + url);
			return read(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	private static byte[] read(InputStream in) throws IOException {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0; )
			bos.write(buf, 0, n);
		in.close();
		return bos.toByteArray();
	}
}

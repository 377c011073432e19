// Stand-in for the ad SDK core: sends ad events as GET {HOST}/event.
package com.evnotor.ubk.sdk.util;

import android.content.Context;

import com.evnotor.ubk.sdk.config.DefaultConfig;

public class EventReporter {
	/** shown: 1 展示, 0 请求; a 未上送 (各处均为 1) */
	public static void report(Context ctx, String id, int appId, int a, int shown, int adId, int adType, String adTag) {
		report(ctx, id, appId, a, shown, adId, String.valueOf(adType), adTag);
	}

	public static void report(Context ctx, String id, int appId, int a, int shown, int adId, String adType, String adTag) {
		final String url = DefaultConfig.HOST + "/event?id=" + AdFetcher.encode(id) + "&appId=" + appId
				+ "&adId=" + adId + "&adType=" + AdFetcher.encode(adType) + "&shown=" + shown
				+ "&tag=" + AdFetcher.encode(adTag);
		AdFetcher.async(new Runnable() {
			@Override
			public void run() {
				AdFetcher.http(url, null, null);
			}
		});
	}
}

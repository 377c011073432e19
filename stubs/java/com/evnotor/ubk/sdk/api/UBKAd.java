// Stand-in for the ad SDK core: the static facade the app calls.
package com.evnotor.ubk.sdk.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.evnotor.ubk.sdk.base.net.HttpCallback;
import com.evnotor.ubk.sdk.core.AdManager;
import com.evnotor.ubk.sdk.core.bean.AdInfo;
import com.evnotor.ubk.sdk.core.bean.RecommendApp;
import com.evnotor.ubk.sdk.core.bean.RecommendResponse;
import com.evnotor.ubk.sdk.core.bean.ResponseBean;
import com.evnotor.ubk.sdk.ui.AdScreenActivity;
import com.evnotor.ubk.sdk.util.AdFetcher;
import com.evnotor.ubk.sdk.util.DialogUtil;
import com.evnotor.ubk.sdk.util.Logger2;
import com.evnotor.ubk.sdk.util.ResponseUtil;

import java.io.IOException;

public class UBKAd {
	private static final String TAG = "UBKAd";

	/** 保存应用上下文并请求配置 */
	public static void initialize(Context ctx) {
		AdManager.getInstance(ctx).getStatisticManager().requestConfig();
	}

	/** 向服务器请求该类型的广告, 取到后打开广告界面 */
	public static void requestAd(final AdRequest req) {
		final Context ctx = req.activity != null ? req.activity : AdManager.getInstance(null).getContext();
		final AdManager manager = AdManager.getInstance(ctx);
		if (!manager.getStatisticManager().isSdkOn()) {
			Logger2.info(TAG, "sdk switched off by config, " + req + " skipped");
			return;
		}
		long last = DialogUtil.getLastRequestTime(ctx);
		DialogUtil.saveLastRequestTime(ctx, System.currentTimeMillis());
		AdFetcher.fetch(ctx, req.getType(), last, new HttpCallback() {
			@Override
			public void onFail(int errorCode) {
				Logger2.warn(TAG, "requestAd " + req + " failed, code=" + errorCode);
			}

			@Override
			public void onSuccess(String result) {
				final AdInfo ad = firstAd(result);
				if (ad == null) {
					Logger2.info(TAG, "requestAd " + req + ": no ad");
					return;
				}
				manager.markAdLoaded(req.getType());
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						Intent intent = new Intent(ctx, AdScreenActivity.class);
						if (!(ctx instanceof Activity))
							intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("AdInfo", ad);
						intent.putExtra("AdReq", req);
						ctx.startActivity(intent);
					}
				});
			}
		});
	}

	private static AdInfo firstAd(String body) {
		ResponseBean rb = new ResponseBean();
		if (!rb.parse(body) || ResponseUtil.parseInt(rb.getCode()) != 0 || rb.getData() == null)
			return null;
		RecommendResponse rsp = new RecommendResponse();
		try {
			rsp.parse(rb.getData());
		} catch (IOException e) {
			Logger2.warn(TAG, "bad recommend data: " + e.getMessage());
			return null;
		}
		for (RecommendApp app : rsp.getAppList()) {
			if (app.getAdList() != null && !app.getAdList().isEmpty())
				return app.getAdList().get(0);
		}
		return null;
	}

	public static void destory() {
		AdManager.release();
	}
}

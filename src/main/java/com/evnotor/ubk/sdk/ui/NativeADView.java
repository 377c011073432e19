/*
 * Base class for native ad views hosted by an Activity. Subclasses set mAdType and implement
 * onAdInfoLoaded. loadAD reports the request and fetches an ad, and a NativeAdResponseHandler
 * built on this view receives the result. getDownloadText turns install and download status into
 * the button label that subclasses show and later compare against.
 */
package com.evnotor.ubk.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.evnotor.ubk.sdk.api.AdListener;
import com.evnotor.ubk.sdk.config.DefaultConfig;
import com.evnotor.ubk.sdk.core.AdManager;
import com.evnotor.ubk.sdk.core.bean.AdInfo;
import com.evnotor.ubk.sdk.core.db.DownloadStatusDb;
import com.evnotor.ubk.sdk.util.AdFetcher;
import com.evnotor.ubk.sdk.util.AppUtil;
import com.evnotor.ubk.sdk.util.DialogUtil;
import com.evnotor.ubk.sdk.util.EventReporter;
import com.evnotor.ubk.sdk.util.FileUtil;

import java.io.File;
import java.io.IOException;

public abstract class NativeADView extends RelativeLayout {

	private static final String TAG = "NativeADView";

	protected Activity mCtx;
	protected AdListener mListener;
	protected int mAdType;

	public NativeADView(Activity context) {
		super(context);
		this.mCtx = context;
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
				LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_IN_PARENT);
		setLayoutParams(params);
	}

	public NativeADView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The cast requires the inflating context to be an Activity, which subclasses use for
		// runOnUiThread.
		this.mCtx = (Activity) context;
	}

	/**
	 * 绑定广告结果
	 * 
	 * @param adInfo
	 *            广告信息
	 */
	public abstract void onAdInfoLoaded(AdInfo adInfo) throws IOException;

	/**
	 * 接口调用加载广告
	 */
	public void loadAD() {
		EventReporter.report(mCtx, AppUtil.getDeviceId(mCtx), 0, 1, 0, 0, mAdType, "");
		// The previous time is read before the new one is saved, so the fetch gets the earlier
		// request's time, not this call's.
		long lastRequestTime = DialogUtil.getLastRequestTime(mCtx);
		DialogUtil.saveLastRequestTime(mCtx, System.currentTimeMillis());
		AdFetcher.fetch(mCtx, mAdType, lastRequestTime,
				new NativeAdResponseHandler(this));
	}

	public void setAdListener(AdListener listener) {
		mListener = listener;
	}

	/**
	 * 获取下载按钮的文字提示
	 * 
	 * @param adInfo
	 *            bean
	 * @return 文字
	 */
	protected String getDownloadText(AdInfo adInfo) {
		// Example: an installed app gives "打 开". Otherwise, FINISHED or -10 gives "安 装". Status 0
		// gives "安 装" if the apk exists and "下 载" if not. Any other positive status gives "下载中",
		// and any other negative status keeps "下 载".
		String text = "下 载";
		if (AppUtil.isAppInstalled(mCtx, adInfo.getPackageName())) {
			text = "打 开";
		} else {
			int downloadStatus = DownloadStatusDb.getInstance(AdManager.getInstance(mCtx))
					.getStatus(adInfo.getPackageName());
			if (downloadStatus == DownloadStatusDb.FINISHED || downloadStatus == -10) {
				text = "安 装";
			} else if (downloadStatus == 0) {
				String apkPath = DefaultConfig.getDownloadDir() + "/"
						+ FileUtil.getFileName(adInfo.getDownloadUrl());
				File file = new File(apkPath);
				if (file.exists()) {
					text = "安 装";
				}
			} else if (downloadStatus >= 0) {
				text = "下载中";
			}
		}
		return text;
	}
}

/*
 * Confirm handler for the banner's network dialog: it shows a short downloading toast and starts
 * the download of the banner's current ad through the AdManager instance, with an empty tag.
 */
package com.evnotor.ubk.sdk.ui;

import android.content.DialogInterface;
import android.widget.Toast;

import com.evnotor.ubk.sdk.core.AdManager;

/**
 *
 * banner 广告网络判断对话框的点击处理类
 *
 */
class BannerDownloadDialogListener implements DialogInterface.OnClickListener {
    final BannerAdView  view;
	BannerDownloadDialogListener(BannerAdView  adView) {
		this.view = adView;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Toast.makeText(view.mCtx, "下载中...", Toast.LENGTH_SHORT).show();
		AdManager.getInstance(view.mCtx).download(view.mAdInfo, "");
	}

}

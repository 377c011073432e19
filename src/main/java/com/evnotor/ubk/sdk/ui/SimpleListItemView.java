/*
 * Plain native list ad item inflated from a layout. setIDs binds the icon, title, description and
 * button views, and loadAD fetches an ad of type 8. onAdInfoLoaded posts a SimpleListUpdater to
 * the UI thread with the cached image, the texts and the button label. Clicks launch, install or
 * download the app according to the button label, then notify the listener; visibility changes
 * refresh the label.
 */
package com.evnotor.ubk.sdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnotor.ubk.sdk.base.net.ubk.ImageCache;
import com.evnotor.ubk.sdk.config.DefaultConfig;
import com.evnotor.ubk.sdk.core.AdManager;
import com.evnotor.ubk.sdk.core.bean.AdInfo;
import com.evnotor.ubk.sdk.util.AppUtil;
import com.evnotor.ubk.sdk.util.DialogUtil;
import com.evnotor.ubk.sdk.util.FileUtil;
import com.evnotor.ubk.sdk.util.NetworkUtil;

public class SimpleListItemView extends NativeADView implements View.OnClickListener {
	ImageView iconView;
	TextView titleView;
	TextView descView;
	Button downloadButton;

	AdInfo adInfo;

	public SimpleListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setOnClickListener(this);
		this.mAdType = 8;
	}

	/**
	 * 绑定广告结果
	 * 
	 * @param adInfo
	 *            广告信息
	 */
	@Override
	public void onAdInfoLoaded(AdInfo adInfo) {
		this.adInfo = adInfo;
		String title = adInfo.getTitle();
		String desc = adInfo.getDescription();
		// The icon view shows the ad's main image URL, not its icon URL, read from the image
		// cache.
		String iconUrl = adInfo.getImageUrl();
		ImageCache cache = ImageCache.getInstance(mCtx);
		Bitmap icon = cache.getBitmap(iconUrl);
		String buttonText = getDownloadText(this.adInfo);

		Runnable updateUi = new SimpleListUpdater(this,icon,title,desc,buttonText);
		
		mCtx.runOnUiThread(updateUi);
	}

	@Override
	public void onClick(View view) {
		// 广告尚未加载时不响应
		if (adInfo == null) {
			return;
		}
		// A successful launch skips install and download, and the listener is notified either way.
		if (!AppUtil.launchApp(mCtx, adInfo.getPackageName())) {
			// 点击进行判断,如果当前按钮是"安 装".则进行安装操作,否则是下载操作
			CharSequence buttonText = downloadButton.getText();
			if (buttonText.equals("安 装")) {
				String apkPath = DefaultConfig.getDownloadDir() + "/"
						+ FileUtil.getFileName(adInfo.getDownloadUrl());
				AppUtil.installApk(mCtx, apkPath);
			} else {
				// 下载网络判断
				if (adInfo.getDownloadConfig().getMode() == 1 && !NetworkUtil.isWifi(mCtx)) {
					DialogUtil.showNetworkDialog(mCtx, new SimpleDownloadDialogListener(this), null);
				} else {
					if (!downloadButton.getText().equals("安 装")) {
						Toast.makeText(mCtx, "下载中...", Toast.LENGTH_SHORT).show();
						downloadButton.setText("下载中");
					}
					AdManager.getInstance(mCtx).download(adInfo, "");
				}
			}
		}
		if (mListener != null) {
			mListener.onADClicked();
		}
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		// 广告尚未加载或控件尚未绑定时不更新按钮
		if (adInfo == null || downloadButton == null) {
			return;
		}
		// Keeps the label current, which matters because onClick chooses between install and
		// download by comparing this text.
		downloadButton.setText(getDownloadText(adInfo));
	}

	public void setIDs(int iconId, int titleId, int descId, int downloadId) {
		this.iconView = (ImageView) this.findViewById(iconId);
		// Ids refer to children of this view, so the layout must be inflated first. onClick and
		// onVisibilityChanged both rely on the button bound here.
		this.titleView = (TextView) this.findViewById(titleId);

		this.descView = (TextView) this.findViewById(descId);
		this.downloadButton = (Button) this.findViewById(downloadId);
		this.downloadButton.setOnClickListener(this);
	}
}

/*
 * Banner-style native ad item inflated from a layout. setIDs binds the child views, loadAD from
 * the base class fetches an ad, and onAdInfoLoaded reads the icon, image and star bitmaps from the
 * image cache before posting a BannerStarsUpdater to the UI thread. Taps launch the app if it is
 * installed, otherwise install or download it according to the button label, and then notify the
 * listener.
 */
package com.evnotor.ubk.sdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnotor.ubk.sdk.base.net.ubk.ImageCache;
import com.evnotor.ubk.sdk.config.DefaultConfig;
import com.evnotor.ubk.sdk.config.DefaultImages;
import com.evnotor.ubk.sdk.core.AdManager;
import com.evnotor.ubk.sdk.core.bean.AdInfo;
import com.evnotor.ubk.sdk.util.AppUtil;
import com.evnotor.ubk.sdk.util.DialogUtil;
import com.evnotor.ubk.sdk.util.FileUtil;
import com.evnotor.ubk.sdk.util.NetworkUtil;

/**
 * 横幅列表广告
 */
public class LBannerListItemView extends NativeADView implements
		View.OnClickListener {
	ImageView iconView;
	TextView titleView;
	TextView descView;
	Button downloadButton;
	ImageView imageView;
	LinearLayout container;

	AdInfo adInfo;

	public LBannerListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// loadAD passes this type to both the request report and the fetch.
		this.mAdType = 10;
		// The whole item takes taps, and setIDs routes the button to the same onClick.
		this.setOnClickListener(this);
	}

	/**
	 * 绑定广告结果
	 * 
	 * @param adInfo
	 *            广告信息
	 */
	@Override
	public void onAdInfoLoaded(AdInfo adInfo) {
		// Kept so later clicks and visibility changes act on this ad. onClick ignores taps until it
		// is set.
		this.adInfo = adInfo;
		String iconUrl = adInfo.getIconUrl();
		ImageCache cache = ImageCache.getInstance(mCtx);
		Bitmap icon = cache.getBitmap(iconUrl);
		Bitmap image = cache.getBitmap(adInfo.getImageUrl());
		String title = adInfo.getTitle();
		String desc = adInfo.getDescription();
		float rating = adInfo.getRating();
		Bitmap star1 = cache.getBitmap(DefaultImages.STAR_IMAGE_1);
		Bitmap star2 = cache.getBitmap(DefaultImages.STAR_IMAGE_2);
		Bitmap star3 = cache.getBitmap(DefaultImages.STAR_IMAGE_3);
		// The label is computed here, on the calling thread, so the UI task only assigns ready
		// values.
		String buttonText = getDownloadText(adInfo);
		Runnable updateUi = new BannerStarsUpdater(this, icon, image, title, desc,
				buttonText, rating, star1, star3, star2);
		mCtx.runOnUiThread(updateUi);
	}

	@Override
	public void onClick(View view) {
		// 广告尚未加载时不响应
		if (adInfo == null) {
			return;
		}
		// A successful launch skips install and download, but the listener is still notified
		// below.
		if (!AppUtil.launchApp(mCtx, adInfo.getPackageName())) {
			CharSequence buttonText = downloadButton.getText();
			// The current label picks the action, so this must match getDownloadText's install
			// string, spaces included.
			if (buttonText.equals("安 装")) {
				String apkPath = DefaultConfig.getDownloadDir() + "/"
						+ FileUtil.getFileName(adInfo.getDownloadUrl());
				AppUtil.installApk(mCtx, apkPath);
			} else {
				// 下载网络,这里的判断,是判断当前广告允许的网络状态和当前网络状态
				if (adInfo.getDownloadConfig().getMode() == 1 && !NetworkUtil.isWifi(mCtx)) {
					DialogUtil.showNetworkDialog(mCtx, new LBannerDownloadClickListener(this), null);
				} else {
					Toast.makeText(mCtx, "下载中...", Toast.LENGTH_SHORT).show();
					downloadButton.setText("下载中");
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
		// Recomputes the label from install and download status, so the item shows the new state
		// when it becomes visible again.
		downloadButton.setText(getDownloadText(adInfo));
	}

	public void setIDs(int iconId, int titleId, int descId, int downloadId,
			int imageId, int containerId) {
		// Ids are looked up among this view's children, so the layout must already be inflated and
		// must contain every id, the button's above all.
		this.iconView = (ImageView) findViewById(iconId);
		// Not clickable, so taps on the icon are left to the item's own click handler.
		this.iconView.setClickable(false);
		this.titleView = (TextView) this.findViewById(titleId);
		this.descView = (TextView) this.findViewById(descId);
		this.downloadButton = (Button) this.findViewById(downloadId);
		this.imageView = (ImageView) this.findViewById(imageId);
		this.container = (LinearLayout) this.findViewById(containerId);
		this.downloadButton.setOnClickListener(this);
	}
}

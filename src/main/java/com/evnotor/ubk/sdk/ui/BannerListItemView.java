/*
 * Fills a list-item ad of type 9 whose child views are bound by setIDs. onAdInfoLoaded loads the
 * large image and icon through ImageCache, formats the user count and the download label, and
 * posts them to a BannerListUpdater on the UI thread. Clicks on the item or its button install,
 * download or ask first, then notify the listener; a visibility change refreshes the button label.
 */
package com.evnotor.ubk.sdk.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnotor.ubk.sdk.config.DefaultConfig;
import com.evnotor.ubk.sdk.util.AppUtil;
import com.evnotor.ubk.sdk.util.DialogUtil;
import com.evnotor.ubk.sdk.util.FileUtil;
import com.evnotor.ubk.sdk.util.NetworkUtil;
import com.evnotor.ubk.sdk.base.net.ubk.ImageCache;
import com.evnotor.ubk.sdk.core.AdManager;
import com.evnotor.ubk.sdk.core.bean.AdInfo;

/**
 * 自定义的AdView，专门用于显示banner样式的广告，带icon， title， 用户数 和下载 按钮
 */
public class BannerListItemView extends NativeADView implements OnClickListener {

	ImageView  iconView;
	TextView titleView;
	TextView userCountView;
	Button   downloadButton;
	ImageView   badgeView;
	AdInfo     adInfo;
	
	public BannerListItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mAdType = 9;
		this.setOnClickListener(this);
	}

	/**
	 * 获取到广告数据时调用，
	 * 在UI线程中更新广告UI显示
	 */
	@Override
	public void onAdInfoLoaded(AdInfo info) {
		adInfo = info;
		String imageUrl = info.getImageUrl();
		
		ImageCache cache = ImageCache.getInstance(mCtx);
		
		//大图
        final Bitmap image = cache.getOrLoad(imageUrl);
        
        //小图
        final Bitmap icon = cache.getOrLoad(info.getIconUrl());
         
        final String title = info.getTitle();
        
        String strCount = null;
        //展示用户数量
        float count = info.getUserCount();
        // Whole counts drop the fraction: 3.0 shows as 3 and 2.5 as 2.5, each followed by the
        // suffix.
        if (count == (int) count) {
            strCount = ((int) count) + "万人正在使用";
        } else {
            strCount = count + "万人正在使用";
        }
         
        String text = getDownloadText(adInfo);
        
        mCtx.runOnUiThread(new BannerListUpdater(this, image, icon, title, strCount, text));
	}

	@Override
	public void onClick(View v) {
		// 广告尚未加载时不响应
		if (adInfo == null) {
			return;
		}
		if (!AppUtil.isAppInstalled(mCtx, adInfo.getPackageName())) {
			//安装按钮
			if (downloadButton.getText().equals("安 装")) {
				String fileName = DefaultConfig.getDownloadDir() + "/"
						+ FileUtil.getFileName(adInfo.getFileName());
				AppUtil.installApk(mCtx, fileName);
			} else {
				if (adInfo.getDownloadConfig().getMode() == 1 && !NetworkUtil.isWifi(mCtx)) {
					DialogUtil.showDownloadDialog(mCtx,
							new BannerDownloadClickListener(this), null);
				} else {
					Toast.makeText(mCtx, "下载中...", Toast.LENGTH_SHORT).show();
					// The button shows the in-progress label at once; onVisibilityChanged later
					// resets it from getDownloadText.
					downloadButton.setText("下载中");
					AdManager.getInstance(mCtx).download(adInfo, "");
				}
			}
		}
		
        if (null != mListener) {
        	mListener.onADClicked();
        }
		
	}
	
	@Override
	protected void onVisibilityChanged(View changedView, int visibility)
	{
		super.onVisibilityChanged(changedView, visibility);
		// 广告尚未加载或控件尚未绑定时不更新按钮
		if (adInfo == null || downloadButton == null) {
			return;
		}
		downloadButton.setText(getDownloadText(adInfo));
	}
	
	/**
	 * Call this after the children exist and before clicks reach the button, since onClick reads
	 * its text; each id must name a view of the matching class or the cast throws.
	 */
	public void setIDs(int iconId, int titleId, int countId, int buttonId, int badgeId)
	{
		iconView = (ImageView) findViewById(iconId);
		titleView = (TextView) findViewById(titleId);
		userCountView = (TextView) findViewById(countId);
		downloadButton = (Button) findViewById(buttonId);
		badgeView = (ImageView) findViewById(badgeId);
		downloadButton.setOnClickListener(this);
	}
}

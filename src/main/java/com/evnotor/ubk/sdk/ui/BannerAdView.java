/*
 * Shows an embedded image ad of type 7. onAdInfoLoaded takes the ad's image from ImageCache,
 * downloading and caching it on a miss, rounds its corners and passes both bitmaps to a
 * BannerUpdater on the UI thread. A click starts a download when the ad's app is not installed,
 * through a dialog for mode 1 without Wi-Fi, and then notifies the listener if one is set.
 */
package com.evnotor.ubk.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.Toast;

import com.evnotor.ubk.sdk.util.AppUtil;
import com.evnotor.ubk.sdk.util.BitmapUtil;
import com.evnotor.ubk.sdk.util.DialogUtil;
import com.evnotor.ubk.sdk.util.NetworkUtil;
import com.evnotor.ubk.sdk.base.net.BitmapDownloader;
import com.evnotor.ubk.sdk.base.net.ubk.ImageCache;
import com.evnotor.ubk.sdk.core.AdManager;
import com.evnotor.ubk.sdk.core.bean.AdInfo;

import java.io.IOException;

/**
 * BannerAdView在sdk中表示 嵌入式的广告展示方式，
 * 自行管理图片下载、图片缓存，自行管理展示
 */
public class BannerAdView extends NativeADView implements OnClickListener{

	AdInfo     mAdInfo;  
    ImageView  mImageView;  

	/**
	 * Both constructors set type 7 and create mImageView.
	 */
	public BannerAdView(Activity context) {
		super(context);
		mAdType = 7;
		mImageView = new ImageView(context);
	}

	public BannerAdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mAdType = 7;
		mImageView = new ImageView(context);
	}

	@Override
	public void onAdInfoLoaded(AdInfo  adInfo) throws IOException {
		mAdInfo = adInfo;
		String imageUrl = mAdInfo.getImageUrl();
		
		ImageCache cache = ImageCache.getInstance(mCtx);
        Bitmap image = cache.get(imageUrl);
        
        // On a cache miss the downloaded bitmap is stored, so later loads of the same URL skip the
        // download.
        if (null == image) {
        	BitmapDownloader downloader =BitmapDownloader.getInstance();
            image = downloader.download(imageUrl);
            cache.put(imageUrl, image);
        }
        
        final Bitmap bitmap = BitmapUtil.roundCorners(mCtx, image);
         
        // runOnUiThread lets this method be called off the UI thread; on the UI thread it runs at
        // once.
        mCtx.runOnUiThread(new BannerUpdater(this, image, bitmap));
	}

	@Override
	public void onClick(View v) {
		if (!AppUtil.isAppInstalled(mCtx, mAdInfo.getPackageName())) {
			//安装按钮
			if (getDownloadText(mAdInfo).equals("安 装")) {
				AdManager.getInstance(mCtx).download(mAdInfo, "");
			} else {
				if (mAdInfo.getDownloadConfig().getMode() == 1
						&& !NetworkUtil.isWifi(mCtx)) {
					DialogUtil.showDownloadDialog(mCtx,
							new BannerDownloadDialogListener(this), null);
				} else {
					Toast.makeText(mCtx, "下载中...", Toast.LENGTH_SHORT).show();
					AdManager.getInstance(mCtx).download(mAdInfo, "");
				}
			}
		}
		
        if (null != mListener) {
        	mListener.onADClicked();
        }
	}
}

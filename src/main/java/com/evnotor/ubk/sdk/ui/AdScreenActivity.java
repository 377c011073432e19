/*
 * Shows a full-screen ad in an AdBannerLayout built from the AdInfo and AdRequest extras and
 * handles its clicks. onCreate parses the intent and builds the layout, and onResume finishes if
 * either extra is missing and otherwise reports a display event. A click on the banner or bottom
 * strip starts a download, or a Wi-Fi dialog, when the ad's app is not installed. The close
 * button, a tap on the layout of a type 2 ad, or a failed image load close the ad.
 */
package com.evnotor.ubk.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.evnotor.ubk.sdk.api.AdRequest;
import com.evnotor.ubk.sdk.util.AppUtil;
import com.evnotor.ubk.sdk.util.DialogUtil;
import com.evnotor.ubk.sdk.util.EventReporter;
import com.evnotor.ubk.sdk.util.Logger2;
import com.evnotor.ubk.sdk.util.NetworkUtil;
import com.evnotor.ubk.sdk.util.ScreenUtil;
import com.evnotor.ubk.sdk.core.AdManager;
import com.evnotor.ubk.sdk.core.bean.AdInfo;

public class AdScreenActivity extends Activity implements View.OnClickListener, ResultCallback{

	protected AdManager adManager = null;
	AdInfo adInfo;
	AdRequest adRequest;
	private AdBannerLayout bannerLayout;
	private int bannerViewId = 9;
	
	private void parseIntent(){
		Intent intent = getIntent();
		if(intent != null){
			adInfo = (AdInfo)intent.getSerializableExtra("AdInfo");
			adRequest = intent.getParcelableExtra("AdReq");
		}
		Logger2.info("AdScreenActivity", "parseIntent AdReq=" + (adRequest != null ? adRequest.toString() : "null"));
	}
	
	private void showAd(){
		// Without ad info it finishes before building anything, so bannerLayout stays null.
		if(adInfo == null)
			finish();
		else{
			bannerLayout = new AdBannerLayout(this);
			bannerLayout.setImageLoader(adManager.getImageLoader());
			bannerLayout.setAdInfoBean(adInfo);
			bannerLayout.setAdRequest(adRequest);
			// MATCH_PARENT for both sizes makes non-type-2 banners fill the layout; type 2 sizes
			// itself from the screen.
			bannerLayout.setLayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
			
			bannerLayout.setListener(this);
			bannerLayout.setmAdBannerListener(this);
			// Id 9 differs from the child ids 10 to 12, so onClick can tell a tap on the layout
			// itself from one on its children.
			bannerLayout.setId(bannerViewId);
			FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ScreenUtil.getScreenWidth(this), ScreenUtil.getScreenHeight(this));
			bannerLayout.layoutViews();
			this.setContentView(bannerLayout,layoutParams);
			bannerLayout.setOnClickListener(this);
		}
	}
	
	final void closeAd(){
		bannerLayout.dismiss();
		finish();
	}
	@Override
	public void onResult(Boolean error) {
		// The banner sends false when its image fails to load, which closes the ad.
		if(!error){
			closeAd();
		}
		
	}
	
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Logger2.info("AdScreenActivity", "onCreate");
        adManager = AdManager.getInstance(getApplicationContext());
        parseIntent();
        showAd();
    }

	@Override
	protected void onResume() {
		super.onResume();
		Logger2.info("AdScreenActivity", "onResume");
		if(adRequest == null || adInfo == null){
			finish();
			return;
		}
		if(adInfo != null)
			EventReporter.report(this, AppUtil.getChannel(this), adInfo.getId(), 
					1, 1, adInfo.getType(), adInfo.getPosition(), adRequest.getAdTag());
	}

	@Override
	public void onClick(View v) {
		bannerLayout.hide();
		// 10: Banner图片, 12: 下半部分, 11: 关闭按钮
		if(v.getId() == 10
				|| v.getId() == 12){
			if(!AppUtil.isAppInstalled(adManager.getContext(), adInfo.getPackageName())){
				// Mode 1 without Wi-Fi shows the dialog and leaves closing to its listeners.
				if(adInfo.getDownloadConfig().getMode() == 1 && !NetworkUtil.isWifi(this)){
					DialogUtil.showDownloadDialog(this, new ScreenDownloadDialogListener(
							this), new ScreenDownloadCancel(this));
				}else{
					Toast.makeText(this, "下载中...", Toast.LENGTH_SHORT).show();
					adManager.download(adInfo, adRequest.getAdTag());
					this.closeAd();
				}
			}else{
				this.closeAd();
			}
		}else if(v.getId() == 11){
			this.closeAd();
		}else if(v.getId() == bannerViewId &&  adRequest.getType() == 2 ){
			this.closeAd();
		}
	}
	

}

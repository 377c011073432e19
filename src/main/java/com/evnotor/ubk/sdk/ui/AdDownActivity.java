/*
 * Handles an ad download in a window that shows no UI of its own, for the ad in the intent. On
 * resume it finishes at once when the ad's app is installed, asks first when the ad is mode 1 and
 * the device is not on Wi-Fi, and otherwise starts the download tagged with the request's tag or
 * the type extra, then finishes.
 */
package com.evnotor.ubk.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Window;
import android.widget.Toast;

import com.evnotor.ubk.sdk.api.AdRequest;
import com.evnotor.ubk.sdk.util.AppUtil;
import com.evnotor.ubk.sdk.util.DialogUtil;
import com.evnotor.ubk.sdk.util.Logger2;
import com.evnotor.ubk.sdk.util.NetworkUtil;
import com.evnotor.ubk.sdk.core.AdManager;
import com.evnotor.ubk.sdk.core.bean.AdInfo;

public class AdDownActivity extends Activity {
	protected AdManager adManager = null;
	AdRequest adRequest;
	AdInfo adInfo;
	String downloadType;

	private void parseIntent(){
		Intent intent = getIntent();
		if(intent != null){
			adRequest = intent.getParcelableExtra("AdReq");
			adInfo = (AdInfo)intent.getSerializableExtra("AdInfo");
			downloadType = intent.getStringExtra("type");
		}
	}
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Logger2.info("AdDownActivity", "onCreate");
        adManager = AdManager.getInstance(getApplicationContext());
        parseIntent();
    }

	@Override
	protected void onResume() {
		super.onResume();
		Logger2.info("AdDownActivity", "onResume");
		// The ad info is required, plus either a request or a type extra to tag the download with.
		if(adInfo == null || (adRequest == null && downloadType == null)){
			finish();
			return;
		}
		if(AppUtil.isAppInstalled(adManager.getContext(), adInfo.getPackageName())){
			finish();
		}else{
			// Here the dialog's listeners get this activity and decide what follows; it stays open
			// meanwhile.
			if(adInfo.getDownloadConfig().getMode() == 1 && !NetworkUtil.isWifi(this)){
				DialogUtil.showDownloadDialog(this, new DownloadDialogListener(
						this), new DownloadCancelListener(this));
			}else{
				Toast.makeText(this, "下载中...", Toast.LENGTH_SHORT).show();
				if(adRequest != null)
					adManager.download(adInfo, adRequest.getAdTag());
				else
					adManager.download(adInfo, downloadType);
				finish();
			}
			
		}
	}
	
	
}

package com.evnotor.ubk.sdk.ui;

import android.content.DialogInterface;
import android.widget.Toast;

class ScreenDownloadDialogListener implements DialogInterface.OnClickListener{
    
	final AdScreenActivity _activity;
	
	ScreenDownloadDialogListener(AdScreenActivity  activity) {
		this._activity = activity;
	}
	
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Toast.makeText(_activity, "下载中...", Toast.LENGTH_SHORT).show();
		// adRequest must be non-null here, unlike DownloadDialogListener. The ad closes right
		// after the download starts.
		_activity.adManager.download(_activity.adInfo, _activity.adRequest.getAdTag());
		_activity.closeAd();
	}
}

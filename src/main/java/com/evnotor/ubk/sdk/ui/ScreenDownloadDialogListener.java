/*
 * Confirm handler for AdScreenActivity's network dialog: it shows a toast, downloads the
 * activity's ad tagged with its request's ad tag, then closes the ad.
 */
package com.evnotor.ubk.sdk.ui;

import android.content.DialogInterface;
import android.widget.Toast;

class ScreenDownloadDialogListener implements DialogInterface.OnClickListener{
    
	final AdScreenActivity activity;
	
	ScreenDownloadDialogListener(AdScreenActivity  activity) {
		this.activity = activity;
	}
	
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Toast.makeText(activity, "下载中...", Toast.LENGTH_SHORT).show();
		activity.adManager.download(activity.adInfo, activity.adRequest.getAdTag());
		activity.closeAd();
	}
}

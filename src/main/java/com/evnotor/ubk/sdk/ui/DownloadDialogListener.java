/*
 * Confirm handler for AdDownActivity's network dialog: it starts the download and then closes the
 * activity.
 */
package com.evnotor.ubk.sdk.ui;

import android.content.DialogInterface;
import android.widget.Toast;

class DownloadDialogListener implements DialogInterface.OnClickListener{
	
	final AdDownActivity activity;
	
	DownloadDialogListener(AdDownActivity  downActivity) {
		this.activity = downActivity;
		}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Toast.makeText(activity, "下载中...", Toast.LENGTH_SHORT).show();
		// When a request exists, its ad tag is passed as the tag. Otherwise the activity's
		// downloadType string is passed.
		if (activity.adRequest != null) {
			activity.adManager.download(activity.adInfo, activity.adRequest.getAdTag());
		} else {
			activity.adManager.download(activity.adInfo, activity.downloadType);
		}
		activity.finish();
	}

}

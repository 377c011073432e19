package com.evnotor.ubk.sdk.ui;

import android.content.DialogInterface;
import android.widget.Toast;

class DownloadDialogListener implements DialogInterface.OnClickListener{
	
	final AdDownActivity _activity;
	
	DownloadDialogListener(AdDownActivity  downActivity) {
		this._activity = downActivity;
		}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		Toast.makeText(_activity, "下载中...", Toast.LENGTH_SHORT).show();
		// Without an AdRequest the stored downloadType is passed as the tag. Either way the
		// activity finishes once the download is queued.
		if (_activity.adRequest != null) {
			_activity.adManager.download(_activity.adInfo, _activity.adRequest.getAdTag());
		} else {
			_activity.adManager.download(_activity.adInfo, _activity.downloadType);
		}
		_activity.finish();
	}

}

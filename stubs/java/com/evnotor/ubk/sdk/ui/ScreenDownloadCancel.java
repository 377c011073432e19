// Stand-in for the ad SDK's cancel button of AdScreenActivity's download dialog: closes the ad screen.
package com.evnotor.ubk.sdk.ui;

import android.content.DialogInterface;

class ScreenDownloadCancel implements DialogInterface.OnClickListener {
	final AdScreenActivity _activity;

	ScreenDownloadCancel(AdScreenActivity activity) {
		this._activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		_activity.closeAd();
	}
}

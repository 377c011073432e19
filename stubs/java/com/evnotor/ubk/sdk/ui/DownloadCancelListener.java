// Stand-in for the ad SDK's cancel button of AdDownActivity's download dialog: closes the trampoline.
package com.evnotor.ubk.sdk.ui;

import android.content.DialogInterface;

class DownloadCancelListener implements DialogInterface.OnClickListener {
	final AdDownActivity _activity;

	DownloadCancelListener(AdDownActivity activity) {
		this._activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		_activity.finish();
	}
}

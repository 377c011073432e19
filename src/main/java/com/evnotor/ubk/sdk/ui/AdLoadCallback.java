/*
 * Receives the result of an ad image load and moves the UI work onto the activity's UI thread. It
 * binds the bitmap on success and shows the default image otherwise, and both paths then hide the
 * loading indicator. The layout params are kept for those runnables to use.
 */
package com.evnotor.ubk.sdk.ui;

import android.widget.LinearLayout;

import com.evnotor.ubk.sdk.base.net.ImageLoadCallback;
import com.evnotor.ubk.sdk.base.net.ImageResult;
import com.evnotor.ubk.sdk.base.net.ubk.ImageError;

class AdLoadCallback implements ImageLoadCallback {
	final AdDetailActivity page;
	final LinearLayout.LayoutParams params;

	AdLoadCallback(AdDetailActivity page, LinearLayout.LayoutParams params) {
		this.page = page;
		this.params = params;
	}

	@Override
	public void onSuccess(ImageResult result, boolean memoryCached) {
		// A success with no bitmap shows the default image, as a failure does.
		if (result.getBitmap() != null) {
			page.activity.runOnUiThread(new AdPageBindRunnable(this, result));
		} else {
			page.activity.runOnUiThread(new AdPageRefreshRunnable(this));
		}
	}

	@Override
	public void onFail(ImageError error) {
		page.activity.runOnUiThread(new AdPageRefreshRunnable(this));
	}
}

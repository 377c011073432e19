/*
 * Runs on the UI thread to bind a loaded image into the page with the callback's layout params,
 * then hides the loading indicator.
 */
package com.evnotor.ubk.sdk.ui;

import com.evnotor.ubk.sdk.base.net.ImageResult;

class AdPageBindRunnable implements Runnable {
	final AdLoadCallback callback;
    final ImageResult result;

	AdPageBindRunnable(AdLoadCallback callback, ImageResult result) {
		this.callback = callback;
		this.result = result;
	}

	@Override
	public void run() {
		callback.page.bindImage(callback.params, result);
		callback.page.hideLoading();
	}
}

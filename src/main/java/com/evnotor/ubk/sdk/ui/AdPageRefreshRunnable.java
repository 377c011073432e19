/*
 * UI-thread step after a failed or empty image load: it shows the default image, then hides the
 * loading indicator.
 */
package com.evnotor.ubk.sdk.ui;

class AdPageRefreshRunnable implements Runnable {
	final AdLoadCallback callback;

	AdPageRefreshRunnable(AdLoadCallback callback) {
		this.callback = callback;
	}

	@Override
	public void run() {
		callback.page.showDefaultImage(callback.params);
		callback.page.hideLoading();
	}
}

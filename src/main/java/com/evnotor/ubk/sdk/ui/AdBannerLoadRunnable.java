/*
 * Loads the ad of the first entry in the page's ad list, which must not be empty when this runs.
 */
package com.evnotor.ubk.sdk.ui;

class AdBannerLoadRunnable implements Runnable {
	final AdDetailActivity page;

	AdBannerLoadRunnable(AdDetailActivity page) {
		this.page = page;
	}

	@Override
	public void run() {
		page.pageLoader.loadAd(page.adInfos.get(0).getAppId(), page.adInfos.get(0).getAdId());
	}
}

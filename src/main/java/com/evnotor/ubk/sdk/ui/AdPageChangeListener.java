/*
 * Reacts to pager page changes by recording the selected index, updating the indicator, reporting
 * the newly shown ad and loading it. The two scroll callbacks do nothing.
 */
package com.evnotor.ubk.sdk.ui;

import android.support.v4.view.ViewPager;

class AdPageChangeListener implements ViewPager.OnPageChangeListener {
	final AdDetailActivity page;

	AdPageChangeListener(AdDetailActivity page) {
		this.page = page;
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// The index goes into a static field, so it is shared by every page instance.
		AdDetailActivity.currentPage = position;
		page.updatePageIndicator(page.activity, page.pageView, position);
		page.pageLoader.reportAd(page.adInfos.get(position), 0, page.adInfos.get(position).getAppId());
		page.pageLoader.loadAd(page.adInfos.get(position).getAppId(), page.adInfos.get(position).getAdId());
	}
}

/*
 * Click handler that retries loading the ad detail page through loadPage.
 */
package com.evnotor.ubk.sdk.ui;

import android.view.View;

class AdPageRetryClickListener implements View.OnClickListener {
	final AdDetailActivity page;

	AdPageRetryClickListener(AdDetailActivity page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		page.loadPage();
	}
}

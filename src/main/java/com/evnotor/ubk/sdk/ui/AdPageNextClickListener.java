/*
 * Click handler that asks the ad detail page to load its page again through loadPage.
 */
package com.evnotor.ubk.sdk.ui;

import android.view.View;

class AdPageNextClickListener implements View.OnClickListener {
	final AdDetailActivity page;

	AdPageNextClickListener(AdDetailActivity page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		page.loadPage();
	}
}

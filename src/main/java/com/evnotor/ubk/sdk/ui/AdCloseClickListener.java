/*
 * Click handler that closes the ad detail page by finishing its hosting activity.
 */
package com.evnotor.ubk.sdk.ui;

import android.view.View;

class AdCloseClickListener implements View.OnClickListener {
	final AdDetailActivity page;

	AdCloseClickListener(AdDetailActivity page) {
		this.page = page;
	}

	@Override
	public void onClick(View v) {
		page.activity.finish();
	}
}

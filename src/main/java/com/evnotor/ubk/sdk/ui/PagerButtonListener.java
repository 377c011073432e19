/*
 * Click handler for the detail page's action button. It reads the ButtonState of the current page,
 * then starts a download, installs the stored apk through the bridge, or launches the app.
 */
package com.evnotor.ubk.sdk.ui;

import android.view.View;

import com.evnotor.ubk.sdk.util.AppUtil;

class PagerButtonListener implements View.OnClickListener {
	final AdPagerAdapter  adapter;

	PagerButtonListener(AdPagerAdapter adPagerAdapter) {
		adapter = adPagerAdapter;
	}

	@Override
	public void onClick(View v) {

		// Uses the static currentPage rather than the page holding the button. DOWNLOADING does
		// nothing on tap.
		ButtonState state = adapter.page.getButtonState(AdDetailActivity.currentPage);
		if (state == ButtonState.DOWNLOAD) {
			adapter.page.startDownload(AdDetailActivity.currentPage);
		} else if (state == ButtonState.INSTALL) {
			String apkPath = adapter.page.getInstallPath(AdDetailActivity.currentPage);
			adapter.page.bridge.installPackage(apkPath);
		} else if (state == ButtonState.RUN) {
			// The launch result is ignored, so nothing else happens if the app cannot be opened.
			AppUtil.launchApp(adapter.page.activity, adapter.page.adInfos.get(
					AdDetailActivity.currentPage).getPackageName());
		}

	}

}

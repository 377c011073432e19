package com.evnotor.ubk.sdk.ui;

import android.view.View;

import com.evnotor.ubk.sdk.util.AppUtil;

class PagerButtonListener implements View.OnClickListener {
	final AdPagerAdapter  _adapter;

	PagerButtonListener(AdPagerAdapter adPagerAdapter) {
		_adapter = adPagerAdapter;
	}

	@Override
	public void onClick(View v) {

		// Uses the static _currentIndex rather than the page holding the button. DOWNLOADING does
		// nothing on tap.
		ButtonState state = _adapter._owner.getButtonState(AdDetailActivity._currentIndex);
		if (state == ButtonState.DOWNLOAD) {
			_adapter._owner.startDownload(AdDetailActivity._currentIndex);
		} else if (state == ButtonState.INSTALL) {
			String apkPath = _adapter._owner.getInstallPath(AdDetailActivity._currentIndex);
			_adapter._owner._bridge.installPackage(apkPath);
		} else if (state == ButtonState.RUN) {
			AppUtil.launchApp(_adapter._owner._activity, _adapter._owner._adList.get(
					AdDetailActivity._currentIndex).getPackageName());
		}

	}

}

package com.evnotor.ubk.sdk.ui;

import android.graphics.Bitmap;

import com.evnotor.ubk.sdk.util.AppUtil;
import com.evnotor.ubk.sdk.util.EventReporter;

class SimpleListUpdater implements Runnable {
	final SimpleListItemView _view;
    final Bitmap _bitmap;
    final String _title;
    final String _description;
    final String _buttonText;
    
	SimpleListUpdater(SimpleListItemView view,Bitmap bitmap,String title, String description,String buttonText) {
		this._view   = view;
		this._bitmap    = bitmap;
		this._title         = title;
		this._description   = description;
		this._buttonText   = buttonText;
	}
	
	@Override
	public void run() {
		// With no icon bitmap the ad counts as not loaded: onNoAD(99) is called and no widget
		// changes.
		if (this._bitmap == null) {
			if (_view.mListener != null) {
				_view.mListener.onNoAD(99);
			}
		} else {
			_view.iconView.setImageBitmap(_bitmap);
			_view.titleView.setText(_title);
			_view.descView.setText(_description);
			_view.downloadButton.setText(_buttonText);	
			// The shown event is reported only when a listener is set.
			if (_view.mListener != null) {
				_view.mListener.onADLoaded();
				EventReporter.report(_view.mCtx, AppUtil.getDeviceId(_view.mCtx),
						_view.adInfo.getAppId(), 1, 1, _view.adInfo.getAdId(),
						_view.adInfo.getAdType(), "");
			}
		}
	}

}

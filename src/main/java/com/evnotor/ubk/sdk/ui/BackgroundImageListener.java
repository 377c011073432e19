package com.evnotor.ubk.sdk.ui;

import android.graphics.Color;

import com.evnotor.ubk.sdk.base.net.ImageLoadCallback;
import com.evnotor.ubk.sdk.base.net.ImageResult;
import com.evnotor.ubk.sdk.base.net.ubk.ImageError;

/**
 * Loads the detail screen background. Success is handed to the UI thread, and an error falls back
 * to light gray.
 */
class BackgroundImageListener implements ImageLoadCallback {

final  AdDetailActivity _owner;

	BackgroundImageListener(AdDetailActivity  adDetailActivity) {
		this._owner      = adDetailActivity;
	}

	@Override
	public void onImageLoaded(ImageResult result, boolean fromCache) {
	    _owner._activity.runOnUiThread(new  BackgroundDrawableTask(this,result));
	}

	@Override
	public void onImageError(ImageError error) {
		
		_owner._backgroundView.setBackgroundColor(Color.LTGRAY);
	}
	
	
	
}

package com.evnotor.ubk.sdk.ui;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import com.evnotor.ubk.sdk.base.net.ImageLoadCallback;
import com.evnotor.ubk.sdk.base.net.ImageResult;
import com.evnotor.ubk.sdk.base.net.ubk.ImageError;

/**
 * Sets the detail header background from the loaded image. A load error falls back to dark gray,
 * unlike the body's light gray.
 */
class HeaderBackgroundListener implements ImageLoadCallback {
	
	final AdDetailActivity _owner;
 
	HeaderBackgroundListener(AdDetailActivity  activity) {
		this._owner = activity;
	}

	@Override
	public void onImageLoaded(ImageResult result, boolean fromCache) {
		BitmapDrawable headerDrawable = new BitmapDrawable(_owner._activity.getResources(), result.getBitmap());
		_owner._headerView.setBackgroundDrawable(headerDrawable);
		
	}

	@Override
	public void onImageError(ImageError error) {
			_owner._headerView.setBackgroundColor(Color.DKGRAY);
	}

}

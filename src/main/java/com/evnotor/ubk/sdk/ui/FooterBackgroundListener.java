package com.evnotor.ubk.sdk.ui;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import com.evnotor.ubk.sdk.base.net.ImageLoadCallback;
import com.evnotor.ubk.sdk.base.net.ImageResult;
import com.evnotor.ubk.sdk.base.net.ubk.ImageError;

/**
 * Sets the detail footer background from the loaded image. A load error falls back to dark gray,
 * matching the header.
 */
class FooterBackgroundListener implements ImageLoadCallback {
final AdDetailActivity _owner;

	
	FooterBackgroundListener(AdDetailActivity owner) {
		this._owner = owner;
	}
	
	@Override
	public void onImageLoaded(ImageResult result, boolean fromCache) {
		BitmapDrawable headerDrawable = new BitmapDrawable(
				_owner._activity.getResources(), result.getBitmap());
		_owner._footerView.setBackgroundDrawable(headerDrawable);
	}

	@Override
	public void onImageError(ImageError error) {
		_owner._footerView.setBackgroundColor(Color.DKGRAY);
	}

}

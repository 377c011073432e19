package com.evnotor.ubk.sdk.ui;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import com.evnotor.ubk.sdk.base.net.ImageResult;

/**
 * Runs on the UI thread. A result without a bitmap gets the same light gray as a load error, so
 * both failure paths look alike.
 */
class BackgroundDrawableTask implements Runnable {
	final  ImageResult _imageResult;	
	final BackgroundImageListener _listener;

	BackgroundDrawableTask(BackgroundImageListener listener,ImageResult result) {
		this._listener        = listener;
		this._imageResult     = result;
		}

	@Override
	public void run() {
		if (_imageResult.getBitmap() != null) {
			BitmapDrawable background = new BitmapDrawable(_listener._owner._activity.getResources(), _imageResult.getBitmap());
			_listener._owner._backgroundView.setBackgroundDrawable(background);
		} else {
			_listener._owner._backgroundView.setBackgroundColor(Color.LTGRAY);
		}
		
	}
	
	
}

/*
 * Run on the UI thread by BackgroundImageListener, this task sets the detail page's background
 * view to the downloaded bitmap. When the result holds no bitmap, it uses a light gray color
 * instead.
 */
package com.evnotor.ubk.sdk.ui;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import com.evnotor.ubk.sdk.base.net.ImageResult;

class BackgroundDrawableTask implements Runnable {
	final  ImageResult result;	
	final BackgroundImageListener listener;

	BackgroundDrawableTask(BackgroundImageListener listener,ImageResult result) {
		this.listener        = listener;
		this.result     = result;
		}

	@Override
	public void run() {
		if (result.getBitmap() != null) {
			BitmapDrawable background = new BitmapDrawable(listener.page.activity.getResources(), result.getBitmap());
			listener.page.backgroundView.setBackgroundDrawable(background);
		} else {
			listener.page.backgroundView.setBackgroundColor(Color.LTGRAY);
		}
		
	}
	
	
}

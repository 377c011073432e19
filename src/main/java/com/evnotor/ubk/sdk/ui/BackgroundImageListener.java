/*
 * Image-load callback for the detail page background. On success it posts a BackgroundDrawableTask
 * with the result to the activity's UI thread. On failure it sets a light gray color directly.
 */
package com.evnotor.ubk.sdk.ui;

import android.graphics.Color;

import com.evnotor.ubk.sdk.base.net.ImageLoadCallback;
import com.evnotor.ubk.sdk.base.net.ImageResult;
import com.evnotor.ubk.sdk.base.net.ubk.ImageError;

class BackgroundImageListener implements ImageLoadCallback {

final  AdDetailActivity page;

	BackgroundImageListener(AdDetailActivity  adDetailActivity) {
		this.page      = adDetailActivity;
	}

	@Override
	public void onSuccess(ImageResult result, boolean fromCache) {
	    page.activity.runOnUiThread(new  BackgroundDrawableTask(this,result));
	}

	@Override
	public void onFail(ImageError error) {
		
		page.backgroundView.setBackgroundColor(Color.LTGRAY);
	}
	
	
	
}

/*
 * Image-load callback for the detail page header. A loaded bitmap becomes the header background,
 * and a failed load sets dark gray. Both paths set the view from inside the callback rather than
 * posting to the UI thread.
 */
package com.evnotor.ubk.sdk.ui;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import com.evnotor.ubk.sdk.base.net.ImageLoadCallback;
import com.evnotor.ubk.sdk.base.net.ImageResult;
import com.evnotor.ubk.sdk.base.net.ubk.ImageError;

class HeaderBackgroundListener implements ImageLoadCallback {
	
	final AdDetailActivity page;
 
	HeaderBackgroundListener(AdDetailActivity  activity) {
		this.page = activity;
	}

	@Override
	public void onSuccess(ImageResult result, boolean fromCache) {
		BitmapDrawable headerDrawable = new BitmapDrawable(page.activity.getResources(), result.getBitmap());
		page.headerView.setBackgroundDrawable(headerDrawable);
		
	}

	@Override
	public void onFail(ImageError error) {
			page.headerView.setBackgroundColor(Color.DKGRAY);
	}

}

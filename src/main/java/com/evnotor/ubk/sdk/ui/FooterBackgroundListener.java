/*
 * Image-load callback for the detail page footer. A loaded bitmap becomes the footer's background
 * drawable, and a failed load sets a dark gray color. Both paths update the view from inside the
 * callback rather than posting to the UI thread.
 */
package com.evnotor.ubk.sdk.ui;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;

import com.evnotor.ubk.sdk.base.net.ImageLoadCallback;
import com.evnotor.ubk.sdk.base.net.ImageResult;
import com.evnotor.ubk.sdk.base.net.ubk.ImageError;

class FooterBackgroundListener implements ImageLoadCallback {
final AdDetailActivity page;

	
	FooterBackgroundListener(AdDetailActivity owner) {
		this.page = owner;
	}
	
	@Override
	public void onSuccess(ImageResult result, boolean fromCache) {
		BitmapDrawable footerDrawable = new BitmapDrawable(
				page.activity.getResources(), result.getBitmap());
		page.footerView.setBackgroundDrawable(footerDrawable);
	}

	@Override
	public void onFail(ImageError error) {
		page.footerView.setBackgroundColor(Color.DKGRAY);
	}

}

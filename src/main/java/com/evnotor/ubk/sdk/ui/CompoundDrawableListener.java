/*
 * Image-load callback that wraps a loaded bitmap in a drawable and posts a CompoundDrawableTask to
 * show it at the left of the given text view. A failed load or a null bitmap leaves the text view
 * unchanged.
 */
package com.evnotor.ubk.sdk.ui;

import android.graphics.drawable.BitmapDrawable;
import android.widget.TextView;

import com.evnotor.ubk.sdk.base.net.ImageLoadCallback;
import com.evnotor.ubk.sdk.base.net.ImageResult;
import com.evnotor.ubk.sdk.base.net.ubk.ImageError;

class CompoundDrawableListener implements ImageLoadCallback {

	final   TextView textView;
	
 final AdDetailActivity page;
	
	CompoundDrawableListener(AdDetailActivity  ownerActivity,TextView tv) {
		this.page = ownerActivity;
		this.textView= tv;
	}


	@Override
	public void onSuccess(ImageResult result, boolean fromCache) {
		 if (result.getBitmap() != null) {
			 BitmapDrawable drawable = new BitmapDrawable(page.activity.getResources(),result.getBitmap());
			 // setCompoundDrawables draws at the drawable's bounds, so the bounds are set to the
			 // bitmap's size before the task runs.
			 drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());	
			 page.activity.runOnUiThread(new CompoundDrawableTask(this,drawable));
		 }
	}

	@Override
	public void onFail(ImageError error) {

	}

}

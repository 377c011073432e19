/*
 * UI-thread task that fills a simple list item with the image, texts and button label prepared by
 * onAdInfoLoaded, or reports that no ad is available.
 */
package com.evnotor.ubk.sdk.ui;

import android.graphics.Bitmap;

import com.evnotor.ubk.sdk.util.AppUtil;
import com.evnotor.ubk.sdk.util.EventReporter;

class SimpleListUpdater implements Runnable {
	final SimpleListItemView view;
    final Bitmap bitmap;
    final String title;
    final String description;
    final String buttonText;
    
	SimpleListUpdater(SimpleListItemView view,Bitmap bitmap,String title, String description,String buttonText) {
		this.view   = view;
		this.bitmap    = bitmap;
		this.title         = title;
		this.description   = description;
		this.buttonText   = buttonText;
	}
	
	@Override
	public void run() {
		// Only the image is required: a null bitmap sends onNoAD with code 99 and leaves the views
		// unchanged.
		if (this.bitmap == null) {
			if (view.mListener != null) {
				view.mListener.onNoAD(99);
			}
		} else {
			view.iconView.setImageBitmap(bitmap);
			view.titleView.setText(title);
			view.descView.setText(description);
			view.downloadButton.setText(buttonText);	
			if (view.mListener != null) {
				view.mListener.onADLoaded();
				// As in BannerListUpdater, the display is reported only when a listener is set.
				EventReporter.report(view.mCtx, AppUtil.getDeviceId(view.mCtx),
						view.adInfo.getAppId(), 1, 1, view.adInfo.getAdId(),
						view.adInfo.getAdType(), "");
			}
		}
	}

}

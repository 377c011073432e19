/*
 * UI-thread task that fills a banner list item with ad content prepared elsewhere, or reports that
 * no ad is available.
 */
package com.evnotor.ubk.sdk.ui;

import android.graphics.Bitmap;

import com.evnotor.ubk.sdk.util.AppUtil;
import com.evnotor.ubk.sdk.util.EventReporter;

class BannerListUpdater implements Runnable{
    
	final Bitmap image,icon;
	final String title,userCount,buttonText;
    final BannerListItemView view;
    
	BannerListUpdater(BannerListItemView view,Bitmap image, Bitmap icon, String title,
			String userCount, String buttonText) {
		    this.view = view;
			this.image = image;
			this.icon = icon;
			this.title = title;
			this.userCount = userCount;
			this.buttonText = buttonText;
	}
	
	@Override
	public void run() {
		// Both bitmaps are required. If either is missing, the listener gets onNoAD with code 99
		// and no view is changed.
		if (image == null || icon == null) {
			if (view.mListener != null) {
				view.mListener.onNoAD(99);
			}
		} else {
			// The icon fills the icon view and the image fills the badge view.
			view.iconView.setImageBitmap(icon);
			view.titleView.setText(title);
			view.userCountView.setText(userCount);
			view.badgeView.setImageBitmap(image);
			view.downloadButton.setText(buttonText);		
			if (view.mListener != null) {
				view.mListener.onADLoaded();
				// The display event is reported only when a listener is set, so an item without a
				// listener shows the ad but reports nothing.
				EventReporter.report(view.mCtx, AppUtil.getDeviceId(view.mCtx),
						view.adInfo.getAppId(), 1, 1, view.adInfo.getAdId(),
						view.adInfo.getAdType(), "");
			}
		}
	}
}

package com.evnotor.ubk.sdk.ui;

import android.graphics.Bitmap;

import com.evnotor.ubk.sdk.util.AppUtil;
import com.evnotor.ubk.sdk.util.EventReporter;

class BannerListUpdater implements Runnable{
    
	final Bitmap image,background;
	final String title,description,buttonText;
    final BannerListItemView view;
    
	BannerListUpdater(BannerListItemView view,Bitmap img, Bitmap bg, String title,
			String description, String buttonText) {
		    this.view = view;
			this.image = img;
			this.background = bg;
			this.title = title;
			this.description = description;
			this.buttonText = buttonText;
	}
	
	@Override
	public void run() {
		// Both bitmaps are required. If either is missing, onNoAD(99) is called and the widgets
		// are left untouched.
		if (image == null || background == null) {
			if (view.mListener != null) {
				view.mListener.onNoAD(99);
			}
		} else {
			// The background bitmap fills the icon view and the image fills the badge view.
			view.iconView.setImageBitmap(background);
			view.titleView.setText(title);
			view.userCountView.setText(description);
			view.badgeView.setImageBitmap(image);
			view.downloadButton.setText(buttonText);		
			// The shown event is reported only when a listener is set.
			if (view.mListener != null) {
				view.mListener.onADLoaded();
				EventReporter.report(view.mCtx, AppUtil.getDeviceId(view.mCtx),
						view.adInfo.getAppId(), 1, 1, view.adInfo.getAdId(),
						view.adInfo.getAdType(), "");
			}
		}
	}
}

/*
 * UI-thread task that replaces a banner's content with the loaded ad image over a bitmap
 * background, then notifies the listener and reports the display event.
 */
package com.evnotor.ubk.sdk.ui;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evnotor.ubk.sdk.util.AppUtil;
import com.evnotor.ubk.sdk.util.EventReporter;

class BannerUpdater implements Runnable {
	final Bitmap image,background;
	
	final BannerAdView  view;

    BannerUpdater(BannerAdView  adView,Bitmap img,Bitmap bg){
       this.view = adView;
       this.image = img;
       this.background = bg;
    }
    
	@Override
	public void run() {
	  	view.mImageView.setImageBitmap(image);
    	view.setBackgroundDrawable(new BitmapDrawable(background));
        // Full width, content height and centered. With FIT_CENTER and adjusted view bounds, the
        // image keeps its aspect ratio inside the banner.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        view.mImageView.setLayoutParams(params);
        view.mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        view.mImageView.setOnClickListener(view);
        view.mImageView.setAdjustViewBounds(true);
        // Removing all children first leaves the image as the only child, so repeated loads do not
        // stack views.
        view.removeAllViews();
        view.addView(view.mImageView);
        if (view.mListener != null) {
            view.mListener.onADLoaded();
        }
        // Unlike the list updaters, the display is reported whether or not a listener is set.
        EventReporter.report(view.mCtx,AppUtil.getDeviceId(view.mCtx),
                view.mAdInfo.getAppId(), 1, 1,
                view.mAdInfo.getAdId(), view.mAdInfo.getAdType(), "");
		
	}

}

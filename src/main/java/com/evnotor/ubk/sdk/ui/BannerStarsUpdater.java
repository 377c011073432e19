/*
 * Fills a large banner list item with images and texts fetched earlier, draws a five-star rating
 * row and notifies the item's listener of the outcome. All values are captured at construction, so
 * the runnable carries everything it binds. Content is bound only when both the logo and icon
 * bitmaps are present. Otherwise the listener, if set, receives onNoAD with code 99.
 */
package com.evnotor.ubk.sdk.ui;

import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evnotor.ubk.sdk.util.AppUtil;
import com.evnotor.ubk.sdk.util.EventReporter;
import com.evnotor.ubk.sdk.util.ScreenUtil;

class BannerStarsUpdater implements Runnable {
	final Bitmap logoBitmap;
	final float rating;
	final Bitmap fullStarBitmap;
	final Bitmap halfStarBitmap;
	final Bitmap emptyStarBitmap;
	final String titleText;
	final String descText;
	final String buttonText;
	final Bitmap iconBitmap;
	final LBannerListItemView itemView;

	BannerStarsUpdater(LBannerListItemView itemView, Bitmap logoBitmap,
			Bitmap iconBitmap, String titleText, String descText,
			String buttonText, float rating, Bitmap fullStarBitmap,
			Bitmap halfStarBitmap, Bitmap emptyStarBitmap) {
		this.itemView = itemView;
		this.logoBitmap = logoBitmap;
		this.iconBitmap = iconBitmap;
		this.titleText = titleText;
		this.descText = descText;
		this.buttonText = buttonText;
		this.rating = rating;
		this.fullStarBitmap = fullStarBitmap;
		this.halfStarBitmap = halfStarBitmap;
		this.emptyStarBitmap = emptyStarBitmap;
	}

	@Override
	public void run() {
		if (logoBitmap != null && iconBitmap != null) {
			itemView.iconView.setImageBitmap(iconBitmap);
			itemView.titleView.setText(titleText);
			itemView.descView.setText(descText);
			itemView.imageView.setImageBitmap(logoBitmap);
			itemView.downloadButton.setText(buttonText);

			// Each star is 20 dp square with a 5 dp left margin, and this one params object is
			// shared by all five star views.
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
					ScreenUtil.dpToPx(itemView.mCtx, 20),
					ScreenUtil.dpToPx(itemView.mCtx, 20));
			lp.setMargins(ScreenUtil.dpToPx(itemView.mCtx, 5), 0, 0, 0);
			// five rating stars: full, half or empty depending on the rating
			for (int i = 0; i < 5; i++) {
				ImageView starIV = new ImageView(itemView.mCtx);
				starIV.setLayoutParams(lp);
				// Example: rating 3.5 gives full stars for i 0 to 2 (i < 3), a half star at i 3 (3
				// < 3.5) and an empty star at i 4. A whole rating such as 4 yields no half star.
				if (i < (int) rating) {
					starIV.setImageBitmap(fullStarBitmap);
				} else if (i < rating) {
					starIV.setImageBitmap(halfStarBitmap);
				} else {
					starIV.setImageBitmap(emptyStarBitmap);
				}
				itemView.container.addView(starIV);
			}
			// The load event is reported only when a listener is set, right after onADLoaded is
			// called.
			if (itemView.mListener != null) {
				itemView.mListener.onADLoaded();
				EventReporter.report(itemView.mCtx, AppUtil.getAppKey(itemView.mCtx),
						itemView.adInfo.getAdId(), 1, 1,
						itemView.adInfo.getAppId(), itemView.adInfo.getPackageName(), "");
			}
		} else {
			if (itemView.mListener != null) {
				itemView.mListener.onNoAD(99);
			}
		}
	}
}

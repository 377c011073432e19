// Stand-in for the ad SDK core: a loaded image.
package com.evnotor.ubk.sdk.base.net;

import android.graphics.Bitmap;

public class ImageResult {
	private final Bitmap bitmap;

	public ImageResult(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}
}

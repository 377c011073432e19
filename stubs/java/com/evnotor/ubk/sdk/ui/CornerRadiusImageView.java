// Stand-in for the ad SDK's CornerRadiusImageView: an ImageView with rounded corners that loads its image from a URL.
package com.evnotor.ubk.sdk.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.widget.ImageView;

import com.evnotor.ubk.sdk.base.net.ImageLoadCallback;
import com.evnotor.ubk.sdk.base.net.ImageLoader2;
import com.evnotor.ubk.sdk.base.net.ImageResult;
import com.evnotor.ubk.sdk.base.net.ubk.ImageDownloadListener;
import com.evnotor.ubk.sdk.base.net.ubk.ImageError;
import com.evnotor.ubk.sdk.core.AdManager;

public class CornerRadiusImageView extends ImageView {
	private float topLeft, topRight, bottomLeft, bottomRight;
	private int metricWidth, metricHeight;
	private ImageDownloadListener downloadListener;
	/** Only the result of the last requested URL is shown and reported. */
	private String pendingUrl;
	private final Path clipPath = new Path();

	public CornerRadiusImageView(Context ctx) {
		super(ctx);
	}

	public void setRadiusTopLeft(float r) { topLeft = r; invalidate(); }
	public void setRadiusTopRight(float r) { topRight = r; invalidate(); }
	public void setRadiusBottomLeft(float r) { bottomLeft = r; invalidate(); }
	public void setRadiusBottomRight(float r) { bottomRight = r; invalidate(); }

	/** Size used for the clip before the view is laid out. */
	public void setMetric(int width, int height) {
		metricWidth = width;
		metricHeight = height;
	}

	public void setmImageDownFinish(ImageDownloadListener l) {
		downloadListener = l;
	}

	public void setImageUrl(final String url, ImageLoader2 loader) {
		pendingUrl = url;
		if (url == null || url.isEmpty()) {
			if (downloadListener != null)
				downloadListener.onImageLoadFailed(new ImageError("empty image url"));
			return;
		}
		if (loader == null)
			loader = AdManager.getInstance(getContext()).getImageLoader();
		loader.load(url, new ImageLoadCallback() {
			@Override
			public void onSuccess(ImageResult result, boolean memoryCached) {
				if (!url.equals(pendingUrl))
					return;
				if (result.getBitmap() == null) {
					onFail(new ImageError("no bitmap: " + url));
					return;
				}
				setImageBitmap(result.getBitmap());
				if (downloadListener != null)
					downloadListener.onImageLoadFinished(true);
			}

			@Override
			public void onFail(ImageError error) {
				if (url.equals(pendingUrl) && downloadListener != null)
					downloadListener.onImageLoadFailed(error);
			}
		});
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (topLeft + topRight + bottomLeft + bottomRight > 0) {
			float w = getWidth() > 0 ? getWidth() : metricWidth;
			float h = getHeight() > 0 ? getHeight() : metricHeight;
			clipPath.reset();
			clipPath.addRoundRect(new RectF(0, 0, w, h), new float[] { topLeft, topLeft, topRight, topRight,
					bottomRight, bottomRight, bottomLeft, bottomLeft }, Path.Direction.CW);
			canvas.clipPath(clipPath);
		}
		super.onDraw(canvas);
	}
}

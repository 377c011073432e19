// Stand-in for the ad SDK core: listener of an image view's download.
package com.evnotor.ubk.sdk.base.net.ubk;

public interface ImageDownloadListener {
	void onImageLoadFailed(ImageError error);

	void onImageLoadFinished(Boolean flag);
}

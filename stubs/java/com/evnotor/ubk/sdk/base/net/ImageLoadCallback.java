// Stand-in for the ad SDK core: image load callback; ImageLoader2 calls both method pairs.
package com.evnotor.ubk.sdk.base.net;

import com.evnotor.ubk.sdk.base.net.ubk.ImageError;

public interface ImageLoadCallback {
	default void onSuccess(ImageResult result, boolean memoryCached) {
	}

	default void onFail(ImageError error) {
	}

	default void onImageLoaded(ImageResult result, boolean fromCache) {
	}

	default void onImageError(ImageError error) {
	}
}

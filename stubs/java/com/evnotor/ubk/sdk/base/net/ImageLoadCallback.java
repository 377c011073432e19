// Stand-in for the ad SDK core: image load callback.
package com.evnotor.ubk.sdk.base.net;

import com.evnotor.ubk.sdk.base.net.ubk.ImageError;

public interface ImageLoadCallback {
	void onSuccess(ImageResult result, boolean memoryCached);

	void onFail(ImageError error);
}

// Stand-in for the ad SDK core: an image load failure.
package com.evnotor.ubk.sdk.base.net.ubk;

public class ImageError extends Exception {
	public ImageError(String message) {
		super(message);
	}
}

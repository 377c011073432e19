// Stand-in for the ad SDK core: callback of an HTTP call (called on the worker thread).
package com.evnotor.ubk.sdk.base.net;

public interface HttpCallback {
	/** errorCode: HTTP status, or -1 when the server could not be reached */
	void onFail(int errorCode);

	void onSuccess(String result);
}

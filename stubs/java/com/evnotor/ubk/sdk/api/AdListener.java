// Stand-in for the ad SDK core: the host's listener for ad events.
package com.evnotor.ubk.sdk.api;

public interface AdListener {
	void onADShowed(AdRequest req, int width, int height);

	void onADClosed(AdRequest req, int width, int height);

	void onNoAD(int code);

	void onADLoaded();

	void onADClicked();
}

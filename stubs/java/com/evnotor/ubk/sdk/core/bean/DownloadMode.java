// Stand-in for the ad SDK core: an ad's download mode (1 = ask before downloading off Wi-Fi).
package com.evnotor.ubk.sdk.core.bean;

import java.io.Serializable;

public class DownloadMode implements Serializable {
	private final int mode;

	public DownloadMode(int mode) {
		this.mode = mode;
	}

	public int getMode() {
		return mode;
	}
}

// Stand-in for the ad SDK core: download defaults.
package com.evnotor.ubk.sdk.config;

public class DefaultDownloadConfig {
	public static final int DOWN_HB_TIME = 60;
	public static final int DOWN_IMME_DEL_IF_INSTALLED = 1;
}

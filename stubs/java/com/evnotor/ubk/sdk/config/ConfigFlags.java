// Stand-in for the ad SDK core: switches and defaults of the SDK.
package com.evnotor.ubk.sdk.config;

public class ConfigFlags {
	// 0: 详情页使用 H5 控制器
	public static int h5Mode = 0;
	public static final int AD_SCHEDULE_MODE = 0;
	public static final int AD_GET_APP_TIMES = 3;
	public static final int WALL_SHOW_TYPE = 0;
	public static final long HALF_SCREEN_DELAY = 0L;
}

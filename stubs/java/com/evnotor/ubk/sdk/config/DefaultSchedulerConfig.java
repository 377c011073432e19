// Stand-in for the ad SDK core: scheduler and report defaults.
package com.evnotor.ubk.sdk.config;

public class DefaultSchedulerConfig {
	public static final int AD_CTX_HB_TIME = 300;
	public static final int REPORT_DELAY = 60;
	public static final int REPORT_EVT_MODE = 0;
	public static final int SCHEDULER = 0;
	public static final int SCHEDULER_HEART_BEAT = 300;
	public static final long SCHEDULER_REPORT_DELAY = 60000L;
}

// Stand-in for the ad SDK core: URLs of the SDK's default images on the ad server.
package com.evnotor.ubk.sdk.config;

public class DefaultImages {
	public static final String DEFAULT_BANNER = DefaultConfig.HOST + "/img/banner.png";
	public static final String DEFAULT_CLOSE_TOP = DefaultConfig.HOST + "/img/close_top.png";
	public static final String DEFAULT_BOTTOM = DefaultConfig.HOST + "/img/bottom.png";
	public static final String DEFAULT_CLOSE = DefaultConfig.HOST + "/img/close.png";
	// 满星
	public static final String STAR_IMAGE_1 = DefaultConfig.HOST + "/img/star_full.png";
	// 空星
	public static final String STAR_IMAGE_2 = DefaultConfig.HOST + "/img/star_empty.png";
	// 半星
	public static final String STAR_IMAGE_3 = DefaultConfig.HOST + "/img/star_half.png";
}

// Stand-in for the ad SDK core: one ad as the ad server sends it (JSON keys = field names).
package com.evnotor.ubk.sdk.core.bean;

import java.io.Serializable;

public class AdInfo implements Serializable {
	private int id;
	private int appId;
	private int adId;
	private int adType;
	private int type;
	private int position;
	private String imageUrl;
	private String iconUrl;
	private String packageName;
	private String downloadUrl;
	private String fallbackUrl;
	private String fileName;
	private String appName;
	private String extra;
	private String title;
	private String description;
	private float userCount;
	private float rating;
	private String align;
	private String htmlUrl;
	private String adTypeStr;
	// 1: 非 Wi-Fi 下载前询问, 0: 直接下载
	private int downloadMode;

	// Gson 解析用
	private AdInfo() {
	}

	/** H5 页面发起下载时使用 */
	public AdInfo(int appId, int adId, int adType, String align, String htmlUrl, String adTypeStr) {
		this.appId = appId;
		this.adId = adId;
		this.adType = adType;
		this.align = align;
		this.htmlUrl = htmlUrl;
		this.adTypeStr = adTypeStr;
	}

	private static String s(String v) {
		return v == null ? "" : v;
	}

	public int getId() { return id; }
	public int getAppId() { return appId; }
	public int getAdId() { return adId; }
	public int getAdType() { return adType; }
	public int getType() { return type; }
	public int getPosition() { return position; }
	public String getImageUrl() { return s(imageUrl); }
	public String getIconUrl() { return s(iconUrl); }
	public String getPackageName() { return s(packageName); }
	public String getDownloadUrl() { return s(downloadUrl); }
	public String getFallbackUrl() { return s(fallbackUrl); }
	public String getFileName() { return s(fileName); }
	public String getAppName() { return s(appName); }
	public String getExtra() { return s(extra); }
	public String getTitle() { return s(title); }
	public String getDescription() { return s(description); }
	public float getUserCount() { return userCount; }
	public float getRating() { return rating; }
	public DownloadMode getDownloadConfig() { return new DownloadMode(downloadMode); }

	@Override
	public String toString() {
		return "AdInfo{id=" + id + ", appId=" + appId + ", adId=" + adId + ", adType=" + adType + ", title=" + title + "}";
	}
}

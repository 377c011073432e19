// Stand-in for the ad SDK core: the host app's info in reports.
package com.evnotor.ubk.sdk.core.bean;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.evnotor.ubk.sdk.util.AppUtil;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class AppInfo implements Serializable {
	private String pkgName;
	private String versionName = "";
	private int versionCode;
	private String channel;
	private String appKey;

	public AppInfo(Context ctx) {
		pkgName = ctx.getPackageName();
		try {
			PackageInfo pi = ctx.getPackageManager().getPackageInfo(pkgName, 0);
			versionName = pi.versionName;
			versionCode = pi.versionCode;
		} catch (Exception e) {
			// 保持默认值
		}
		channel = AppUtil.getChannel(ctx);
		appKey = AppUtil.getAppKey(ctx);
	}

	public Object toJsonObj() {
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("pkg_name", pkgName).put("version_name", versionName).put("version_code", versionCode)
					.put("channel", channel).put("app_key", appKey);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jobj;
	}
}

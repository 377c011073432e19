// Stand-in for the ad SDK core: the device's info in reports.
package com.evnotor.ubk.sdk.core.bean;

import android.content.Context;
import android.util.DisplayMetrics;

import com.evnotor.ubk.sdk.util.AppUtil;
import com.evnotor.ubk.sdk.util.NetworkUtil;

import java.io.Serializable;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class DevInfo implements Serializable {
	private String deviceId;
	private int screenWidth;
	private int screenHeight;
	private String network;
	private String language;

	public DevInfo(Context ctx) {
		deviceId = AppUtil.getDeviceId(ctx);
		DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		network = NetworkUtil.isWifi(ctx) ? "wifi" : NetworkUtil.isNetworkAvailable(ctx) ? "mobile" : "none";
		language = Locale.getDefault().toString();
	}

	public Object toJsonObj() {
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("device_id", deviceId).put("screen_width", screenWidth).put("screen_height", screenHeight)
					.put("network", network).put("language", language);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jobj;
	}
}

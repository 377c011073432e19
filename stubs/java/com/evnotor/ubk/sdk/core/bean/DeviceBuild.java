// Stand-in for the ad SDK core: the device's build info in reports.
package com.evnotor.ubk.sdk.core.bean;

import android.os.Build;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceBuild implements Serializable {
	private final String model = Build.MODEL;
	private final String brand = Build.BRAND;
	private final String manufacturer = Build.MANUFACTURER;
	private final String release = Build.VERSION.RELEASE;
	private final int sdkInt = Build.VERSION.SDK_INT;

	public Object toJsonObj() {
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("model", model).put("brand", brand).put("manufacturer", manufacturer)
					.put("release", release).put("sdk_int", sdkInt);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jobj;
	}
}

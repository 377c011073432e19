// Stand-in for the ad SDK core: one installed app in a user report.
package com.evnotor.ubk.sdk.core.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class InstalledApp implements Serializable {
	private final String pkgName;
	private final String versionName;
	private final int versionCode;

	public InstalledApp(String pkgName, String versionName, int versionCode) {
		this.pkgName = pkgName;
		this.versionName = versionName;
		this.versionCode = versionCode;
	}

	public Object toJsonObj() {
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("pkg_name", pkgName).put("version_name", versionName).put("version_code", versionCode);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jobj;
	}
}

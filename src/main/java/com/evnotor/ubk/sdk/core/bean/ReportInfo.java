/*
 * Combines app, device and device-build information into one JSON report under the keys appinfo,
 * devinfo and devicebuild.
 */
package com.evnotor.ubk.sdk.core.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportInfo implements Serializable{
	private AppInfo appInfo;
	private DevInfo devInfo;
	private DeviceBuild devBuild;
	
	public String toJsonString()
	{
		return toJsonObj().toString();
	}

	public void setAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
	}

	public void setDevInfo(DevInfo devInfo) {
		this.devInfo = devInfo;
	}

	public void setDevBuild(DeviceBuild devBuild) {
		this.devBuild = devBuild;
	}


	/**
	 * All three setters must run first, since each part's toJsonObj is called without a null
	 * check. Each result is nested as returned.
	 */
	public Object toJsonObj() {
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("appinfo", appInfo.toJsonObj());
			jobj.put("devinfo", devInfo.toJsonObj());
			jobj.put("devicebuild", devBuild.toJsonObj());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jobj;
	}
}

/*
 * Builds a JSON report of user, device and app information together with a list of installed apps,
 * all supplied through setters.
 */
package com.evnotor.ubk.sdk.core.bean;

import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserReport implements Serializable{
	private UserInfoBean userInfo;
	private DevInfo devInfo;
	private AppInfo appInfo;
	private Map installedList;
	
	public String toJsonString()
	{
		return toJsonObj().toString();
	}

	public void setUserInfo(UserInfoBean userInfo) {
		this.userInfo = userInfo;
	}

	public void setAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
	}

	public void setDevInfo(DevInfo devInfo) {
		this.devInfo = devInfo;
	}

	public void setInstalledList(Map installedList) {
		this.installedList = installedList;
	}


	/**
	 * Only the map's values are used, each cast to InstalledApp; keys are ignored, and the array
	 * follows the map's iteration order. A null or empty map gives an empty appinstalledlist
	 * array. userInfo, devInfo and appInfo must all be set, since their toJsonObj is called
	 * without a null check.
	 */
	public Object toJsonObj() {
		
		 JSONArray arr = new JSONArray();
		if(installedList != null && installedList.size()!=0){
		
			Set set = installedList.entrySet();
			   Iterator it = set.iterator();
			   while(it.hasNext()){
				 Map.Entry entry = (Map.Entry) it.next();
				 arr.put(((InstalledApp) entry.getValue()).toJsonObj());
			   }
		}
		
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("userinfo", userInfo.toJsonObj());
			jobj.put("devinfo", devInfo.toJsonObj());
			jobj.put("appinfo", appInfo.toJsonObj());
			jobj.put("appinstalledlist", arr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jobj;
	}
}

/*
 * Describes one app download tied to an ad: app and ad ids, ad type, ubit, URL, package name,
 * status and time stamp, plus appName, flag and extra. It is built either from an AdInfo or from
 * JSON through parseJson. toJsonObj writes the keys parseJson reads; appName, flag and extra are
 * not among them, so they are lost in a JSON round trip. DownloadList holds these records and
 * converts them through the same two methods.
 */
package com.evnotor.ubk.sdk.core.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class DownloadInfo implements Serializable{
	private int appId;
	private int adId;
	private String ubit;
	private String downUrl;
	private String pkgName;
	private long timeStamp;
	private int status;

	private String appName;
	private int flag;
	private String extra;
	private int adType;

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

	public void setTimeStamp(long timeStamp) {
		this.timeStamp = timeStamp;
	}

	/**
	 * The current time is taken first so it can stand in for a missing time_stamp. appid, adid,
	 * ubit, down_url and pkg_name are required; adtype and status default to 0. Fields are
	 * assigned only after every read succeeds, so a failed parse changes nothing.
	 */
	public boolean parseJson(String downloadString) {
		long now = System.currentTimeMillis();
		JSONObject jObj = null;
		try {
			jObj = new JSONObject(downloadString);
			int _appId = jObj.getInt("appid");
			int _adId = jObj.getInt("adid");
			// The -1 is overwritten on both branches below, so adType ends up as either the JSON
			// value or 0.
			int _adType = -1;
			if (jObj.has("adtype"))
				_adType = jObj.getInt("adtype");
			else
				_adType = 0;
			String _ubit = jObj.getString("ubit");
			String _downUrl = jObj.getString("down_url");
			String _pkgName = jObj.getString("pkg_name");
			int _status = 0;
			if (jObj.has("status"))
				_status = jObj.getInt("status");
			long _timeStamp = now;
			if (jObj.has("time_stamp"))
				_timeStamp = jObj.getLong("time_stamp");
			this.appId = _appId;
			this.adType = _adType;
			this.adId = _adId;
			this.ubit = _ubit;
			this.downUrl = _downUrl;
			this.pkgName = _pkgName;
			this.status = _status;
			this.timeStamp = _timeStamp;
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}
		return true;
	}

	public int getAppId() {
		return appId;
	}
	public void setAppId(int appId) {
		this.appId = appId;
	}
	public String getUbit() {
		return ubit;
	}
	public void setStatus(int status) {
		this.status = status;
	}

	public int getAdType()
	{
		return this.adType;
	}
	
	public String getDownUrl() {
		return downUrl;
	}

	public String getPkgName() {
		return pkgName;
	}

	public int getAdId() {
		return adId;
	}

	public DownloadInfo(){}

	public int getStatus() {
		return status;
	}

	public long getTimeStamp() {
		return timeStamp;
	}

	/**
	 * status and timeStamp stay 0 until their setters run, and flag is fixed at 3. A null or empty
	 * URL or app name from the AdInfo becomes "". The package name and extra are copied as
	 * returned.
	 */
	public DownloadInfo(AdInfo adIn, String ubitString) {
		this.appId = adIn.getAppId();
		this.ubit = ubitString;
		this.downUrl = TextUtils.isEmpty(adIn.getDownloadUrl()) ? "" : adIn
				.getDownloadUrl();
		this.appName = TextUtils.isEmpty(adIn.getAppName()) ? ""
				: adIn.getAppName();
		this.pkgName = adIn.getPackageName();
		this.extra = adIn.getExtra();
		this.adId = adIn.getAdId();
		this.adType = adIn.getAdType();
		this.flag = 3;
	}

	public Object toJsonObj() {
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("appid", appId).put("adid", adId).put("adtype", adType)
					.put("ubit", ubit).put("down_url", downUrl)
					.put("pkg_name", pkgName).put("status", status)
					.put("time_stamp", timeStamp);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jobj;
	}

	public String getAppName() {
		return appName;
	}

}

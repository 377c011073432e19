// Stand-in for the ad SDK core: the ad server's answer envelope {code, message, errMsg, data}.
package com.evnotor.ubk.sdk.core.bean;

import org.json.JSONException;
import org.json.JSONObject;

public class ResponseBean {
	private String code;
	private String message;
	private String errMsg;
	private String data;

	public ResponseBean() {
	}

	public boolean parse(String json) {
		if (json == null)
			return false;
		try {
			JSONObject o = new JSONObject(json);
			code = o.optString("code", null);
			message = o.optString("message", "");
			errMsg = o.optString("errMsg", "");
			data = o.isNull("data") ? null : o.get("data").toString();
			return true;
		} catch (JSONException e) {
			return false;
		}
	}

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public String getErrMsg() {
		return errMsg;
	}

	public String getData() {
		return data;
	}
}

// Stand-in for the ad SDK core: the user's info in a user report.
package com.evnotor.ubk.sdk.core.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class UserInfoBean implements Serializable {
	private final String userId;
	private final String channel;

	public UserInfoBean(String userId, String channel) {
		this.userId = userId;
		this.channel = channel;
	}

	public Object toJsonObj() {
		JSONObject jobj = new JSONObject();
		try {
			jobj.put("user_id", userId).put("channel", channel);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jobj;
	}
}

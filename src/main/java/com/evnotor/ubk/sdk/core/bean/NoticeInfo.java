/*
 * Holds a notice title and text parsed from a JSON object.
 */
package com.evnotor.ubk.sdk.core.bean;

import android.text.TextUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class NoticeInfo implements Serializable
{
	private String title;
	private String text;

	/**
	 * Null or empty input is not an error: it returns true and sets both fields to "". Otherwise
	 * title and text are both required, and a failure returns false with the fields unchanged.
	 */
	public boolean parseJson(String jsonString)
	{
		String ti = "";
		String te = "";
		if (!TextUtils.isEmpty(jsonString))
		{
			JSONObject jobj;
			try
			{
				jobj = new JSONObject(jsonString);
				ti = jobj.getString("title");
				te = jobj.getString("text");

			} catch (JSONException e)
			{
				e.printStackTrace();
				return false;
			}
		}
		this.title = ti;
		this.text = te;
		return true;
	}

	public String getTitle()
	{
		return title;
	}

	public String getText()
	{
		return text;
	}
}

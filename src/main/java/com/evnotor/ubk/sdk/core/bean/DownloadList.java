/*
 * Holds a list of DownloadInfo records and converts it to and from a JSON object with one
 * down_list array. Each element is delegated to DownloadInfo.parseJson and toJsonObj.
 */
package com.evnotor.ubk.sdk.core.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DownloadList implements Serializable
{

	private List downList = new ArrayList();

	public List getDownList()
	{
		return downList;
	}

	/**
	 * Null or empty text returns false and keeps the current list; a missing down_list array also
	 * returns false. The new list replaces the old one only after every element is read. Each
	 * element's own parseJson result is not checked, so an element missing a required key is still
	 * added with default fields. A non-object element raises ClassCastException, which is not
	 * caught here.
	 */
	public boolean parseJson(String downListString)
	{
		boolean success = false;
		if (!TextUtils.isEmpty(downListString))
		{
			List dlist = new ArrayList();

			JSONObject jobj;
			try
			{
				jobj = new JSONObject(downListString);
				JSONArray jarray = jobj.getJSONArray("down_list");
				DownloadInfo adInfo = null;
				for (int i = 0; i < jarray.length(); i++)
				{
					JSONObject object = (JSONObject) jarray.get(i);
					adInfo = new DownloadInfo();
					adInfo.parseJson(object.toString());
					dlist.add(adInfo);
				}
			} catch (JSONException e)
			{
				e.printStackTrace();
				return false;
			}

			downList = dlist;
			success = true;
		}
		return success;
	}

	public String toJsonString()
	{
		return toJsonObj().toString();
	}

	public Object toJsonObj()
	{
		JSONObject object = new JSONObject();
		JSONArray arr = new JSONArray();
		try
		{
			if (downList != null)
				for (int i = 0; i < downList.size(); i++)
					arr.put(i, ((DownloadInfo) downList.get(i)).toJsonObj());
			object.put("down_list", arr);
		} catch (JSONException e)
		{
			e.printStackTrace();
		}
		return object;
	}

}

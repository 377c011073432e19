/*
 * Parses and writes a schedule made of an on flag, a time string and a list of day numbers.
 * parseJson turns the days array of objects into an ascending list without duplicates through
 * addDay. toJsonObj writes the same keys back, so parsed data round-trips.
 */
package com.evnotor.ubk.sdk.core.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdSchedule implements Serializable {
	private boolean on;
	private List days;
	private String time;

	// 按升序插入，已存在则不重复插入
	private void addDay(List dayList, int day) {
		// On an empty list the day is added here; the loop then finds it at index 0 and stops.
		if (dayList.size() == 0) {
			dayList.add(day);
		}
		for (int i = 0; i < dayList.size();) {
			if ((int) dayList.get(i) == day)
				break;
			if (day < (int) dayList.get(i)) {
				dayList.add(i, day);
				break;
			}
			if (i >= dayList.size() - 1) {
				dayList.add(day);
				break;
			}
			i++;
		}
	}

	public List getDays() {
		return days;
	}

	/**
	 * on, days and time are all required, and an empty days array yields an empty list. days and
	 * time are stored only after every read succeeds.
	 */
	public boolean parseJson(String jsonstr) {
		if (jsonstr == null || jsonstr.equals(""))
			return false;
		List dayList = new ArrayList();
		String t = null;
		try {
			JSONObject jobj = new JSONObject(jsonstr);
			on = jobj.getBoolean("on");
			JSONArray days = jobj.getJSONArray("days");
			if (days != null && days.length() != 0) {
				for (int i = 0; i < days.length(); i++) {
					JSONObject jb = days.getJSONObject(i);
					addDay(dayList, jb.getInt("day"));
				}
			}
			t = jobj.getString("time");
		} catch (JSONException e) {
			e.printStackTrace();
			return false;
		}

		time = t;
		days = dayList;
		return true;
	}

	public String getTime() {
		return time;
	}

	public String toJsonString() {
		return toJsonObj().toString();
	}

	/**
	 * days must be non-null before this is called. Writes the keys that parseJson reads, each day
	 * as an object with a "day" key.
	 */
	public Object toJsonObj() {
		JSONObject jobj = new JSONObject();
		JSONArray jarr = null;
		try {
			jobj.put("on", on).put("time", time);
			jarr = new JSONArray();
			for (Integer day : (List<Integer>) days) {
				jarr.put(new JSONObject().put("day", day));
			}
			jobj.put("days", jarr);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jobj;
	}

	public boolean isOn() {
		return on;
	}

}

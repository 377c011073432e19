/*
 * Batches ActiveInfo records with a sign, a timestamp and an SDK version string for reporting.
 * parseJson rebuilds the batch from JSON text whose activeList array holds one object per record.
 * toJsonObj and toJsonString produce the same shape, and toMap flattens it into string values. The
 * raw List is expected to hold only ActiveInfo entries, since toJsonObj casts each one.
 */
package com.evnotor.ubk.sdk.core.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 上报激活应用的信息
public class ActiveReport implements Serializable {
    private String sign;
    /**
     * Starts empty rather than null. setActiveList may replace it with null, and both toJsonObj
     * and toMap handle that case.
     */
    private List activeList = new ArrayList();

    public List getActiveList() {
        return activeList;
    }

    private long timestamp;

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    private String sdkVer;

    public void setSign(String sign) {
        this.sign = sign;
    }

    public void setActiveList(List activeList) {
        this.activeList = activeList;
    }

    public String toJsonString() {
        return toJsonObj().toString();
    }

    /**
     * Null or empty text returns false at once. Results go into locals and are stored only on
     * success. When a key is absent, sign defaults to "", timestamp to 0 and sdkVer to null. A
     * missing activeList array fails the whole parse.
     */
    public boolean parseJson(String activities) {
        if (TextUtils.isEmpty(activities))
            return false;
        List atlist = new ArrayList();
        String s = "";
        long t = 0;
        String v = null;
        try {
            JSONObject jobj = new JSONObject(activities);
            if (jobj.has("sign"))
                s = jobj.getString("sign");
            if (jobj.has("timestamp"))
                t = jobj.getLong("timestamp");
            if (jobj.has("sdk_ver"))
                v = jobj.getString("sdk_ver");
            JSONArray arr = jobj.getJSONArray("activeList");
            ActiveInfo info = null;
            for (int i = 0; i < arr.length(); i++) {
                // A non-object element throws ClassCastException, which is caught below. The whole
                // batch is then rejected and the current list is kept.
                JSONObject jo = (JSONObject) arr.get(i);
                info = new ActiveInfo();
                // The entry's own parseJson result is not checked. An element missing a required
                // key is still added, holding whatever fields it left at their defaults.
                info.parseJson(jo.toString());
                atlist.add(info);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        } catch (ClassCastException e) {
            e.printStackTrace();
            return false;
        }

        this.sign = s;
        this.timestamp = t;
        this.sdkVer = v;
        this.activeList = atlist;
        return true;
    }

    public Object toJsonObj() {
        JSONObject jobj = new JSONObject();
        JSONArray a = new JSONArray();
        // A null list writes an empty activeList array instead of failing.
        if (activeList != null) {
            for (int i = 0; i < activeList.size(); i++) {
                a.put(((ActiveInfo) activeList.get(i)).toJsonObj());
            }
        }
        try {
            jobj.put("sign", sign).put("timestamp", timestamp)
                    .put("sdk_ver", sdkVer).put("activeList", a);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj;
    }

    /**
     * Every value in the map is a string. A null sign becomes "", but a null sdkVer becomes the
     * text "null" through String.valueOf. The activeList value comes from List.toString, which
     * writes each entry's toJsonObj.
     */
    public Map toMap() {
        Map map = new HashMap();
        map.put("sign", sign != null ? sign : "");
        map.put("timestamp", String.valueOf(timestamp));
        map.put("sdk_ver", String.valueOf(sdkVer));

        map.put("activeList", activeList != null ? activeList.toString()
                : "");

        return map;
    }
}

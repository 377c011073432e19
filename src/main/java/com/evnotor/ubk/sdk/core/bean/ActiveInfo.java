/*
 * Holds one ad activation record: source and target app ids, ad id and type, a ubit string, a
 * package name and an install-event flag. parseJson fills it from a JSON object with snake_case
 * keys, and toJsonObj writes the same keys back, so a parsed record can be serialized again.
 * toString returns that JSON text. ActiveReport builds and writes its list through these same two
 * methods.
 */
package com.evnotor.ubk.sdk.core.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 广告激活信息
 */
public class ActiveInfo implements Serializable {

    private int fromAppId;// 激活来源的应用
    private int toAppId;// 激活的目标应用
    private int adId;
    private int adType;
    private String ubit;
    private String pkgName;
    /**
     * Starts at 0 for a record made by the no-argument constructor; parseJson instead uses 1 when
     * the key is absent.
     */
    private int eventInstalled = 0;

    public int getFromAppId() {
        return fromAppId;
    }

    public void setEventInstalled(int eventInstalled) {
        this.eventInstalled = eventInstalled;
    }

    /**
     * Reads into locals and copies them to the fields only after every read succeeds, so bad or
     * incomplete input returns false and leaves the record unchanged. from_appid, to_appid and
     * adid are required; the other keys are optional.
     */
    public boolean parseJson(String acJson) {
        int f = 0;
        int t = 0;
        int ad = 0;
        int adt = 1;
        String u = "";

        String p = "";
        int ev = 1;
        try {
            JSONObject jobj = new JSONObject(acJson);
            f = jobj.getInt("from_appid");
            t = jobj.getInt("to_appid");
            ad = jobj.getInt("adid");
            // Reached only after the three required ints are read, so a missing adtype yields 0.
            // The initial 1 is never stored, because any earlier failure returns false.
            adt = 0;
            if (jobj.has("adtype"))
                adt = jobj.getInt("adtype");
            if (jobj.has("ubit"))
                u = jobj.getString("ubit");
            if (jobj.has("pkg_name"))
                p = jobj.getString("pkg_name");
            // An absent event_installed keeps ev at 1: {"from_appid":2,"to_appid":5,"adid":9}
            // stores adType 0, ubit "", pkgName "" and eventInstalled 1.
            if (jobj.has("event_installed"))
                ev = jobj.getInt("event_installed");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        this.fromAppId = f;
        this.toAppId = t;
        this.adId = ad;
        this.adType = adt;
        this.ubit = u;
        this.pkgName = p;
        this.eventInstalled = ev;
        return true;
    }

    public ActiveInfo() {
    }

    public ActiveInfo(int fromAppId, int toAppId, int adId, int adType,
                      String ubit, String pkgName, int evInst) {
        this.fromAppId = fromAppId;
        this.toAppId = toAppId;
        this.adId = adId;
        this.adType = adType;
        this.ubit = ubit;
        this.pkgName = pkgName;
        this.eventInstalled = evInst;
    }

    public int getToAppId() {
        return toAppId;
    }

    public int getAdId() {
        return adId;
    }

    public int getAdType() {
        return adType;
    }

    public String getUbit() {
        return ubit;
    }

    public int getEventInstalled() {
        return eventInstalled;
    }

    @Override
    public String toString() {
        return toJsonObj().toString();
    }

    /**
     * Returns the JSONObject itself typed as Object, so ActiveReport can nest it directly in its
     * activeList array.
     */
    public Object toJsonObj() {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("from_appid", fromAppId).put("to_appid", toAppId)
                    .put("adid", adId).put("adtype", adType).put("ubit", ubit)
                    .put("pkg_name", pkgName)
                    .put("event_installed", eventInstalled);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj;
    }
}

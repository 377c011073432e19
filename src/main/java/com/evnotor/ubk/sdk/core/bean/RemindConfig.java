/*
 * Gathers reminder settings (app id, source app, imei, notice day and an AdSchedule) through
 * setters and writes them out with toJsonObj.
 */
package com.evnotor.ubk.sdk.core.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class RemindConfig implements Serializable {
    private int appId;
    private int fromApp;
    private String imei;
    private  int noticeDay;
    private String appVersion;
    private AdSchedule cfg;

    public String toJsonString() {
        return toJsonObj().toString();
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }


    public void setCfg(AdSchedule cfg) {
        this.cfg = cfg;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }


    /**
     * appVersion is set by its setter but not written here. cfg must be non-null and, as
     * AdSchedule.toJsonObj requires, must have its days set. It is stored as JSON text inside a
     * string, not as a nested object, so a reader has to parse cfg a second time.
     */
    public Object toJsonObj() {
        JSONObject jobj = new JSONObject();
        try {
            jobj.put("appId", appId);
            jobj.put("fromApp", fromApp);
            jobj.put("imei", imei);
            jobj.put("notice_day", noticeDay);
            jobj.put("cfg", cfg.toJsonString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jobj;
    }

    public void setFromApp(int fromApp) {
        this.fromApp = fromApp;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setNoticeDay(int noticeDay) {
        this.noticeDay = noticeDay;
    }
}

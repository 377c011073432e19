/*
 * Carries an error report made of a message, a stack-trace text and a timestamp. It is written to
 * JSON under ex_msg, ex_st and timestamp, and parseJson reads it back from the same keys.
 */
package com.evnotor.ubk.sdk.core.bean;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报错误日志的javabean
 *
 */
public class ErrorInfo implements Serializable {

    private String exMsg;
    private String exSt;
    private long timestamp;

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setExMsg(String exMsg) {
        this.exMsg = exMsg;
    }

    public String toJsonString() {
        return toJsonObj().toString();
    }

    public void setExSt(String exSt) {
        this.exSt = exSt;
    }

    /**
     * Returns null instead of a partial object if any put throws.
     */
    public Object toJsonObj() {
        JSONObject jsonobj = new JSONObject();
        try {
            jsonobj.put("ex_msg", exMsg);
            jsonobj.put("ex_st", exSt);
            jsonobj.put("timestamp", timestamp);
        } catch (JSONException e) {
            e.printStackTrace();
            jsonobj = null;
        }

        return jsonobj;
    }

    /**
     * Every key is optional: absent strings become "" and an absent timestamp becomes 0. Fields
     * change only after the whole object is read. Text that is not a JSON object returns false and
     * keeps the current fields.
     */
    public boolean parseJson(String errObj) {

        String em = "";
        String es = "";
        long t = 0;
        try {
            JSONObject jobj = new JSONObject(errObj);
            if (jobj.has("ex_msg"))
                em = jobj.getString("ex_msg");
            if (jobj.has("ex_st"))
                es = jobj.getString("ex_st");
            if (jobj.has("timestamp"))
                t = jobj.getLong("timestamp");
        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }
        this.timestamp = t;
        this.exMsg = em;
        this.exSt = es;
        return true;
    }
}

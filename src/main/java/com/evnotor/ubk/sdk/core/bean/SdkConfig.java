/*
 * Holds the SDK's runtime settings received as JSON: an on switch, a host, ad scheduling mode and
 * fetch count, report and heartbeat timings, download and wall display options, scheduler
 * settings, a half-screen delay and an error-log switch. parseJson starts most settings from
 * constants in ConfigFlags, DefaultConfig, DefaultDownloadConfig or DefaultSchedulerConfig. It
 * then overrides each one whose key is present in the object. The values are exposed through
 * getters.
 */
package com.evnotor.ubk.sdk.core.bean;

import android.text.TextUtils;

import com.evnotor.ubk.sdk.config.ConfigFlags;
import com.evnotor.ubk.sdk.config.DefaultConfig;
import com.evnotor.ubk.sdk.config.DefaultDownloadConfig;
import com.evnotor.ubk.sdk.config.DefaultSchedulerConfig;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class SdkConfig implements Serializable {
    // SDK开关
    private int sdkOn;
    private String host;

    // 广告调度模式
    private int adScheduleMode;

    // sdk获取推广应用的次数
    private int adGetAppTimes;

    // 客户端ctx上下文信息的心跳时间
    private int adCtxHbTime;

    // 客户端ctx批量上传延迟
    private int reportDelay;

    // 客户端ctx批量上传模式场景值
    private int reportEvtMode;

    // 是否启用log打印
    private int reportDebugLog;

    // =========================广告下载=====================================

    // 下载心跳间隔
    private int downHbTime;

    // 已安装时立即删除下载
    private int downImmeDelIfInstalled;

    // =========================推广墙=====================================

    // 推广墙显示类型
    private int wallShowType;

    // =========================scheduler=====================================
    private int scheduler;

    private int schedulerHeartBeat;

    private long schedulerReportDelay;
    
	// 半屏展示延迟
	private long halfScreenDelay; 

    // 上传异常的开关
    private int errLog;

    public int getErrLog() {
        return errLog;
    }

    /**
     * Null or empty text returns false at once. All values are collected in locals and written to
     * the fields only after the whole object is read. A present key with a value of the wrong type
     * therefore returns false and leaves every field as it was. A successful parse resets each
     * absent key to its default, not to its previous value. For example, {"sdk_on":0} sets sdkOn
     * to 0 and every other field to its default.
     */
    public boolean parseJson(String jsonstr) {
        if (TextUtils.isEmpty(jsonstr))
            return false;
        int ssdkOn = DefaultConfig.SDK_ON;
        String shost = DefaultConfig.HOST;

        int sadScheduleMode = ConfigFlags.AD_SCHEDULE_MODE;
        int sadGetAppTimes = ConfigFlags.AD_GET_APP_TIMES;

        int sadCtxHbTime = DefaultSchedulerConfig.AD_CTX_HB_TIME;
        int sreportDelay = DefaultSchedulerConfig.REPORT_DELAY;
        int sreportEvtMode = DefaultSchedulerConfig.REPORT_EVT_MODE;
        // Unlike the other settings, the debug-log and error-log switches default to 0 instead of
        // a config constant.
        int sreportDebugLog = 0;

        int sdownHbTime = DefaultDownloadConfig.DOWN_HB_TIME;
        int sdownImmeDelIfInstalled = DefaultDownloadConfig.DOWN_IMME_DEL_IF_INSTALLED;

        int swallShowType = ConfigFlags.WALL_SHOW_TYPE;

        int scheduler = DefaultSchedulerConfig.SCHEDULER;
        int schedulerHeartBeat = DefaultSchedulerConfig.SCHEDULER_HEART_BEAT;
        long schedulerReportDelay = DefaultSchedulerConfig.SCHEDULER_REPORT_DELAY;

        long halfScreenDelay = ConfigFlags.HALF_SCREEN_DELAY;
        int errLog = 0;

        try {
            // Text that is not a JSON object fails here and returns false before any field
            // changes.
            JSONObject jobj = new JSONObject(jsonstr);
            if (jobj.has("sdk_on"))
                ssdkOn = jobj.getInt("sdk_on");
            if (jobj.has("host"))
                shost = jobj.getString("host");

            // The key is matched character for character as written here; if the JSON uses any
            // other spelling, the default mode is kept.
            if (jobj.has("ad_schdule_mode"))
                sadScheduleMode = jobj.getInt("ad_schdule_mode");
            if (jobj.has("ad_get_app_times"))
                sadGetAppTimes = jobj.getInt("ad_get_app_times");
            if (jobj.has("ad_ctx_hb_time"))
                sadCtxHbTime = jobj.getInt("ad_ctx_hb_time");
            if (jobj.has("report_delay"))
                sreportDelay = jobj.getInt("report_delay");
            if (jobj.has("report_evt_mode"))
                sreportEvtMode = jobj.getInt("report_evt_mode");
            if (jobj.has("report_debug_log"))
                sreportDebugLog = jobj.getInt("report_debug_log");
            if (jobj.has("down_hb_time"))
                sdownHbTime = jobj.getInt("down_hb_time");
            if (jobj.has("down_imme_del_if_installed"))
                sdownImmeDelIfInstalled = jobj
                        .getInt("down_imme_del_if_installed");
            if (jobj.has("wall_show_type"))
                swallShowType = jobj.getInt("wall_show_type");
            if (jobj.has("scheduler"))
                scheduler = jobj.getInt("scheduler");
            if (jobj.has("scheduler_heart_beat"))
                schedulerHeartBeat = jobj.getInt("scheduler_heart_beat");
            // schedulerReportDelay and halfScreenDelay are read as longs; every other numeric
            // setting is read as an int.
            if (jobj.has("scheduler_report_delay"))
                schedulerReportDelay = jobj.getLong("scheduler_report_delay");
            
            if (jobj.has("half_screen_delay"))
            	halfScreenDelay = jobj.getLong("half_screen_delay");
            
            if (jobj.has("err_log"))
                errLog = jobj.getInt("err_log");

        } catch (JSONException e) {
            e.printStackTrace();
            return false;
        }

        this.sdkOn = ssdkOn;
        this.host = shost;

        this.adScheduleMode = sadScheduleMode;
        this.adGetAppTimes = sadGetAppTimes;
        this.adCtxHbTime = sadCtxHbTime;
        this.reportDelay = sreportDelay;
        this.reportEvtMode = sreportEvtMode;
        this.reportDebugLog = sreportDebugLog;
        this.downHbTime = sdownHbTime;
        this.downImmeDelIfInstalled = sdownImmeDelIfInstalled;
        this.wallShowType = swallShowType;
        // The this. prefix is needed from here on, because the locals of the same names hide these
        // fields.
        this.scheduler = scheduler;
        this.schedulerHeartBeat = schedulerHeartBeat;
        this.schedulerReportDelay = schedulerReportDelay;
        this.halfScreenDelay = halfScreenDelay;
        this.errLog = errLog;
        return true;
    }

    public long getHalfScreenDelay() {
		return halfScreenDelay;
	}

	public int getSdkOn() {
        return sdkOn;
    }

    public int getAdScheduleMode() {
        return adScheduleMode;
    }

    public int getAdGetAppTimes() {
        return adGetAppTimes;
    }

    public int getAdCtxHbTime() {
        return adCtxHbTime;
    }

    public int getReportDelay() {
        return reportDelay;
    }

    public int getReportEvtMode() {
        return reportEvtMode;
    }

    public int getReportDebugLog() {
        return reportDebugLog;
    }

    public int getDownHbTime() {
        return downHbTime;
    }

    public int getWallShowType() {
        return wallShowType;
    }

    public int getScheduler() {
        return scheduler;
    }

    public int getSchedulerHeartBeat() {
        return schedulerHeartBeat;
    }

    public long getSchedulerReportDelay() {
        return schedulerReportDelay;
    }
}

/*
 * Handles the reply to a report request by logging the checked code and acting on it; a network
 * failure is ignored.
 */
package com.evnotor.ubk.sdk.core.report;

import com.evnotor.ubk.sdk.base.net.HttpCallback;
import com.evnotor.ubk.sdk.util.Logger2;
import com.evnotor.ubk.sdk.util.ResponseUtil;
import com.evnotor.ubk.sdk.util.StatStorage;
import com.evnotor.ubk.sdk.core.bean.ResponseBean;

import java.util.Calendar;

class ReportCallback implements HttpCallback{
	final StatisticManager owner;
	ReportCallback(StatisticManager owner){
		this.owner = owner;
	}
	@Override
	public void onFail(int errorCode) {
		// do nothing
	}

	@Override
	public void onSuccess(String result) {
		ResponseBean bean = new ResponseBean();
		// An unparsable reply returns before the log line, so nothing is stored or raised.
		if(!bean.parse(result))
			return;
		
		int code = ResponseUtil.checkCode(bean.getCode());
		Logger2.info("StatisticManager", "AsyncReportBaseInfo Code =" + code + " ,ErrMsg =" + bean.getErrMsg());
		
		switch (code) {
			
		case 0:
			// Codes 0 and 102 both store today's day of year (1 to 366) under report_day in the
			// appubk_event store; code 103 instead raises event 102 on the ad manager.
			StatStorage.putInt(owner.adManager.getContext(), "appubk_event", "report_day", Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
			break;
		case 102:
			StatStorage.putInt(owner.adManager.getContext(), "appubk_event", "report_day", Calendar.getInstance().get(Calendar.DAY_OF_YEAR));
			break;
		case 103:
			Logger2.warn("StatisticManager", "Device Is Not Founded");
			owner.adManager.notifyEvent(102);
			break;

		default:
			break;
		}
	}

}

/*
 * Handles the reply to a config request: a checked code of 0 saves the reply data on the owner and
 * raises events 206 and 208, while a network failure or any other code calls onConfigFailed.
 */
package com.evnotor.ubk.sdk.core.report;

import com.evnotor.ubk.sdk.base.net.HttpCallback;
import com.evnotor.ubk.sdk.util.ResponseUtil;
import com.evnotor.ubk.sdk.core.bean.ResponseBean;

class ConfigCallback implements HttpCallback{
	final StatisticManager owner;
	ConfigCallback(StatisticManager owner){
		this.owner = owner;
	}
	@Override
	public void onFail(int errorCode) {
		owner.onConfigFailed();
	}

	@Override
	public void onSuccess(String result) {
		ResponseBean bean = new ResponseBean();
		// An unparsable reply returns here without calling onConfigFailed.
		if(!bean.parse(result))
			return;
		if(ResponseUtil.checkCode(bean.getCode()) == 0){
			owner.saveConfig(bean.getData());
			owner.adManager.notifyEvent(206);
			owner.adManager.notifyEvent(208);
		}else{
			owner.onConfigFailed();
		}
	}

}

/*
 * Raises event 400 on the AdManager for each broadcast it receives, but only while a network is
 * available and the installed-app list is non-null and non-empty.
 */
package com.evnotor.ubk.sdk.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.evnotor.ubk.sdk.util.Logger2;
import com.evnotor.ubk.sdk.util.NetworkUtil;
import com.evnotor.ubk.sdk.util.SystemUtil;
import com.evnotor.ubk.sdk.core.AdManager;

import java.util.List;

public class AdReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger2.debug("AdReceiver", "receive broadcast");
		if(NetworkUtil.isNetworkAvailable(context)){
			List list = SystemUtil.getInstalledApps(context);
			if(list == null || list.size() == 0)
				return;
			AdManager.getInstance(context).notifyEvent(400);
		}
	}
	
}

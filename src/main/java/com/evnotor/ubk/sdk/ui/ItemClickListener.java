/*
 * Click handler for one ad in the detail page: it reports the click, binds that ad's details and
 * then refreshes the pager.
 */
package com.evnotor.ubk.sdk.ui;

import android.view.View;

import com.evnotor.ubk.sdk.core.bean.AdInfo;

/**
 * 广告项点击的响应事件
 *
 */
class ItemClickListener implements View.OnClickListener { 
	
	/**
	 * Index into page.adInfos, fixed when the listener is created.
	 */
	final  int position;

   final AdDetailActivity page ;	
    
    ItemClickListener(AdDetailActivity activity,int position) {
    	this.page     = activity;
		this.position = position;    	
    }
    

	@Override
	public void onClick(View view) {
		AdInfo info=   page.adInfos.get(this.position);
		page.reportAdClick(info);	
		page.bindAdInfo(this.position);
		page.refreshPager();
	}


	
}

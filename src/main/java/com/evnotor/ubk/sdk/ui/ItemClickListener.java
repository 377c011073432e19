package com.evnotor.ubk.sdk.ui;

import android.view.View;

import com.evnotor.ubk.sdk.core.bean.AdInfo;

/**
 * 广告项点击的响应事件
 *
 */
class ItemClickListener implements View.OnClickListener { 
	
	/**
	 * Index into _owner._adList, fixed when the listener is created.
	 */
	final  int _position;

   final AdDetailActivity _owner ;	
    
    ItemClickListener(AdDetailActivity activity,int position) {
    	this._owner     = activity;
		this._position = position;    	
    }
    

	@Override
	public void onClick(View view) {
		// The click is reported before the ad is bound and the pager refreshed.
		AdInfo info=   _owner._adList.get(this._position);
		_owner.reportAdClick(info);	
		_owner.bindAdInfo(this._position);
		_owner.refreshPager();
	}


	
}

/*
 * Hosts a web page for an ad, passing the page work to an AdDetailActivity controller built from
 * this activity, the AdManager and the intent's AdRequest. onCreate builds it only when
 * ConfigFlags.h5Mode is 0 and the API level is above GINGERBREAD_MR1, and otherwise finishes.
 * onResume passes the resume state to it, back presses become goBack, and onDestroy releases it.
 */
package com.evnotor.ubk.sdk.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.evnotor.ubk.sdk.config.ConfigFlags;
import com.evnotor.ubk.sdk.api.AdRequest;
import com.evnotor.ubk.sdk.util.Logger2;
import com.evnotor.ubk.sdk.core.AdManager;

public class BaseH5Activity extends Activity implements View.OnClickListener{
	private static String LOG_TAG = "BaseH5Activity";
	private AdRequest adRequest = null;
	private AdManager adManager = null;
	private AdDetailActivity h5Controller;
	
	private void initController(){
		
		// adManager is set in onCreate before this runs; adRequest is still null if the intent
		// lacked the extra.
		h5Controller = new AdDetailActivity(this,this.adManager,adRequest);
		
	}
	

	private void parseIntent(){
		Intent intent = getIntent();
		if(intent != null){
			this.adRequest = intent.getParcelableExtra("AdReq");
		}
	}
	@Override
	public void onClick(View v) {
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        adManager = AdManager.getInstance(getApplicationContext());
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Logger2.info(LOG_TAG, "onCreate");
        
        parseIntent();
		if(ConfigFlags.h5Mode == 0 && Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1)
			initController();
		else
			finish();
    }
	
	@Override
	protected void onDestroy() {
		// The null check covers the path where onCreate finished without building the controller.
		if(h5Controller != null)
			h5Controller.release();
		super.onDestroy();
		Logger2.info(LOG_TAG, "BaseH5Activity onDestroy");
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// With a web view, back is consumed and turned into goBack, and other keys keep their
		// default handling. Without one, the key reaches the default handling after finish().
		if(h5Controller.webView == null){
			finish();
			return super.onKeyDown(keyCode, event);
		}
		else if(keyCode == KeyEvent.KEYCODE_BACK)
			h5Controller.goBack();
		else
			return super.onKeyDown(keyCode, event);
		return true;
	}
	
	@Override
	protected void onResume() {
		if(h5Controller != null)
			h5Controller.onStateChanged(AdDetailActivity.STATE_RESUME);
		super.onResume();
	}
}

package com.evnotor.ubk.sdk.ui;

/**
 * 结果回调
 * 
 */
public interface ResultCallback {

	/**
	 * @param result
	 *            结果
	 */
	public void onResult(Boolean result);

}

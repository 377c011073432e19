/*
 * Handles the HTTP response for a native ad request. It parses the envelope, checks the server
 * code and parses the recommendation payload. The first ad of the first recommended app goes to
 * the view, after the view's ad type is marked as loaded with AdManager. Every other outcome ends
 * in onNoAD on the view's listener: a nonzero server code is passed through, and fixed codes cover
 * transport failure, empty data and parse errors. With no listener set, these outcomes produce no
 * callback.
 */
package com.evnotor.ubk.sdk.ui;

import com.evnotor.ubk.sdk.base.net.HttpCallback;
import com.evnotor.ubk.sdk.core.AdManager;
import com.evnotor.ubk.sdk.core.bean.AdInfo;
import com.evnotor.ubk.sdk.core.bean.RecommendApp;
import com.evnotor.ubk.sdk.core.bean.RecommendResponse;
import com.evnotor.ubk.sdk.core.bean.ResponseBean;
import com.evnotor.ubk.sdk.util.Logger2;
import com.evnotor.ubk.sdk.util.ResponseUtil;

import java.io.IOException;
import java.util.List;

class NativeAdResponseHandler implements HttpCallback {
	final NativeADView view;

	NativeAdResponseHandler(NativeADView view) {
		this.view = view;
	}

	@Override
	public void onFail(int error) {
		if (view.mListener != null) {
			view.mListener.onNoAD(-6005);
		}
	}

	@Override
	public void onSuccess(String responseMsg) {
		try {
			ResponseBean rb = new ResponseBean();
			boolean successful = rb.parse(responseMsg);
			// 服务器响应数据正常
			if (successful) {
				// Code 0 is the only value treated as success; any other value is forwarded to
				// onNoAD unchanged.
				int ercode = ResponseUtil.parseInt(rb.getCode());
				Logger2.debug("NativeADView", "DoGetAppRecommendList Code = "
						+ ercode + " , ErrMsg = " + rb.getMessage()
						+ " , 服务器响应 , Code是否等于 0 " + (ercode == 0));
				if (ercode == 0) {// 请求成功
					if (rb.getData() == null) {
						Logger2.debug("NativeADView", "请求成功,返回没有推荐列表");
						if (view.mListener != null) {
							view.mListener
							.onNoAD(-4102);
						}
					} else {
						RecommendResponse rspInfo = new RecommendResponse();
						rspInfo.parse(rb.getData());
						List<RecommendApp> appList = rspInfo.getAppList();
						// Both the app list and the first app's ad list must be non-null and
						// non-empty. Only the first ad of the first app is used, and the rest are
						// ignored.
						if (appList != null && appList.size() != 0
								&& appList.get(0).getAdList() != null
								&& appList.get(0).getAdList().size() != 0) {
							Logger2.debug(
									"NativeADView",
									"请求成功,返回有推荐信息,app 个数:"
											+ appList.size());
							AdInfo adInfo = appList.get(0).getAdList().get(0);
							AdManager.getInstance(view.mCtx).markAdLoaded(view.mAdType);
							view.onAdInfoLoaded(adInfo);
						} else {
							Logger2.debug("NativeADView", "请求成功,返回没有推荐列表");
							if (view.mListener != null) {
								view.mListener
								.onNoAD(-4102);
							}
						}
					}
				} else {
					if (view.mListener != null) {
						view.mListener.onNoAD(ercode);
					}
				}
			} else {
				if (view.mListener != null) {
					view.mListener.onNoAD(99);
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			if (view.mListener != null) {
				view.mListener.onNoAD(99);
			}
		}
	}
}

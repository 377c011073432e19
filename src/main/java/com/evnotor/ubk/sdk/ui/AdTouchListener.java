/*
 * Touch listener that returns its fixed clickable flag for every touch: true consumes the event,
 * while false passes it on to the view's other handlers.
 */
package com.evnotor.ubk.sdk.ui;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

class AdTouchListener implements View.OnTouchListener {
	final AdDetailActivity page;
	final boolean clickable;

	AdTouchListener(AdDetailActivity page, boolean clickable) {
		this.page = page;
		this.clickable = clickable;
	}

	@SuppressLint("ClickableViewAccessibility")
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		return clickable;
	}
}

/*
 * UI-thread step that sets the prepared drawable on the left of the listener's text view and
 * clears the other three sides.
 */
package com.evnotor.ubk.sdk.ui;

import android.graphics.drawable.BitmapDrawable;

class CompoundDrawableTask implements Runnable {

	final  BitmapDrawable drawable ;
	final CompoundDrawableListener listener;
	
	
	CompoundDrawableTask(CompoundDrawableListener  listener,BitmapDrawable drawable) {
		this.drawable= drawable;
		this.listener = listener;
	}
	
	
	@Override
	public void run() {
		listener.textView.setCompoundDrawables(this.drawable, null, null, null);
	}
	

}

package com.evnotor.ubk.sdk.ui;

import android.graphics.drawable.BitmapDrawable;

/**
 * Runs on the UI thread. It sets the drawable on the left and clears any top, right and bottom
 * drawables.
 */
class CompoundDrawableTask implements Runnable {

	final  BitmapDrawable _destination ;
	final CompoundDrawableListener _listener;
	
	
	CompoundDrawableTask(CompoundDrawableListener  listener,BitmapDrawable destination) {
		this._destination= destination;
		this._listener = listener;
	}
	
	
	@Override
	public void run() {
		_listener._textView.setCompoundDrawables(this._destination, null, null, null);
	}
	

}

/*
 * Base of the reader's setting popups: it inflates the given layout into a full-width,
 * content-height window with a fixed background colour, and keeps the context so subclasses can
 * find views in it and call the reader.
 */
package senn.nima.widget;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import senn.nima.ReadActivity;
import senn.nima.entities.Constant;

/**
 * 阅读页各设置弹窗的共同部分：整宽的布局、半透明黑底，回调到 ReadActivity。
 */
abstract class SettingPopup extends PopupWindow {
	protected Context context;

	SettingPopup(Context context, int layoutId) {
		super(LayoutInflater.from(context).inflate(layoutId, null), ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		this.context = context;
		setBackgroundDrawable(new ColorDrawable(Constant.ConValue.READ_SETTING_BACKGROUND_COLOR));
	}

	protected View find(int id) {
		return getContentView().findViewById(id);
	}

	/**
	 * Casts the stored context, so it only works for popups built with a ReadActivity.
	 */
	protected ReadActivity reader() {
		return (ReadActivity) context;
	}
}

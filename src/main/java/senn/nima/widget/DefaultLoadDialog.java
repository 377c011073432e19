package senn.nima.widget;

import android.app.Dialog;
import android.content.Context;

import senn.nima.R;

/**
 * 加载中对话框：转圈 + “加载中…”。主题由调用者给出（R.style.loading_dialog 等）。
 */
public class DefaultLoadDialog extends Dialog {

	public DefaultLoadDialog(Context context, int theme) {
		super(context, theme);
		setContentView(R.layout.dialog_loading);
		setCanceledOnTouchOutside(false);
	}
}

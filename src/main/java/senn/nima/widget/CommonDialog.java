package senn.nima.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import senn.nima.R;

/**
 * 确认对话框：标题、内容、确定（R.id.btn_ok）和取消（R.id.btn_cancel）。两个按钮的点击都交给调用者的
 * listener，由调用者自己关闭对话框。
 */
public class CommonDialog extends Dialog {
	private final TextView tvTitle;
	private final TextView tvMessage;

	public CommonDialog(Context context, View.OnClickListener listener) {
		super(context, R.style.ui_dialog);
		setContentView(R.layout.dialog_common);
		tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvMessage = (TextView) findViewById(R.id.tvMessage);
		findViewById(R.id.btn_ok).setOnClickListener(listener);
		findViewById(R.id.btn_cancel).setOnClickListener(listener);
	}

	public void setMessages(int resId) {
		tvMessage.setText(resId);
	}

	public void setMsgTitle(int resId) {
		tvTitle.setText(resId);
	}
}

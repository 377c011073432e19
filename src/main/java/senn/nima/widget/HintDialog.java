package senn.nima.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import senn.nima.R;

/**
 * 首次使用的引导层，盖满屏幕，点击任意处关闭。
 */
public class HintDialog extends Dialog implements View.OnClickListener {

	/** 书架引导 */
	public HintDialog(Context context) {
		this(context, true);
	}

	/**
	 * @param isShelf true 书架引导（长按编辑），false 阅读引导（点击区域）
	 */
	public HintDialog(Context context, boolean isShelf) {
		super(context, R.style.ui_hint_dialog);
		setContentView(R.layout.dialog_hint);
		findViewById(isShelf ? R.id.hint_read : R.id.hint_shelf).setVisibility(View.GONE);
		findViewById(R.id.hint_root).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		dismiss();
	}
}

package senn.nima.widget;

import android.content.Context;

/**
 * 同 DefaultLoadDialog（阅读页、书籍详情页使用）。
 */
public class LoadDialog extends DefaultLoadDialog {

	public LoadDialog(Context context, int theme) {
		super(context, theme);
	}
}

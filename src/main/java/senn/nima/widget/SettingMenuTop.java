/*
 * Top bar of the reading screen: it shows the given book name. A tap on its back button dismisses
 * the bar and then sends a back key-down to the host activity, whose own back handling decides
 * what follows.
 */
package senn.nima.widget;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import senn.nima.R;

/**
 * 阅读页顶部栏：书名和返回。返回按返回键处理，由阅读页决定是否提示加入书架。
 */
public class SettingMenuTop extends SettingPopup {

	public SettingMenuTop(Context context, String bookName) {
		super(context, R.layout.read_menu_top);
		((TextView) find(R.id.top_title)).setText(bookName);
		find(R.id.top_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				Activity activity = (Activity) SettingMenuTop.this.context;
				activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			}
		});
	}
}

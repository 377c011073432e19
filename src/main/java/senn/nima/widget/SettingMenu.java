package senn.nima.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import senn.nima.R;
import senn.nima.entities.ReadSettingEntity;

/**
 * 阅读页底部菜单：八项依次回调 ReadActivity.settingMenuItemClick(0..7)
 * （字体、样式、亮度、夜间、目录、进度、自动滚屏、设置）。
 */
public class SettingMenu extends SettingPopup {
	private static final int[] ITEMS = { R.id.menu_font, R.id.menu_style, R.id.menu_brightness, R.id.menu_night,
			R.id.menu_catalog, R.id.menu_progress, R.id.menu_auto, R.id.menu_setting };
	private final ReadSettingEntity setting;
	private final TextView nightItem;

	public SettingMenu(Context context, ReadSettingEntity setting) {
		super(context, R.layout.read_menu_bottom);
		this.setting = setting;
		// 获得焦点：返回键和点菜单外都会关闭菜单
		setFocusable(true);
		for (int i = 0; i < ITEMS.length; i++) {
			final int id = i;
			find(ITEMS[i]).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					reader().settingMenuItemClick(id);
				}
			});
		}
		nightItem = (TextView) find(R.id.menu_night);
		setMode(setting.IsOnNightMode(), false);
	}

	/** 显示夜间/日间状态；apply 时同时切换阅读设置 */
	public void setMode(boolean night, boolean apply) {
		if (apply) {
			if (night) {
				setting.setNightOn();
			} else {
				setting.setNightOff();
			}
		}
		nightItem.setText(night ? R.string.reader_menu_day : R.string.reader_menu_night);
	}

	/** 菜单高度（px），其他弹窗显示在它上面 */
	public int getLayoutHeight() {
		View view = getContentView();
		if (view.getHeight() > 0) {
			return view.getHeight();
		}
		view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		return view.getMeasuredHeight();
	}
}

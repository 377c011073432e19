/*
 * Reading-style popup with one square swatch per backImages entry, each in its paired text colour;
 * a tap on a swatch passes its index to the reader's setStyle. A radio group's choice is mapped
 * through TURN_MODES, stored in the setting entity and sent to the reader. Before each showing,
 * the checked radio is rebuilt from the entity.
 */
package senn.nima.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import senn.nima.R;
import senn.nima.entities.ReadSettingEntity;

/**
 * 阅读样式：背景（色块，点选后 ReadActivity.setStyle(序号)）和翻页方式。
 */
public class SettingStyle extends SettingPopup {
	/** 背景：颜色资源或默认背景图 */
	public static int[] backImages = { R.drawable.reading_bg_4, R.color.style_bg_1, R.color.style_bg_2,
			R.color.style_bg_3, R.color.style_bg_4 };
	/** 与 backImages 一一对应的文字颜色（ARGB） */
	public static int[] fontClolors = { Color.rgb(58, 53, 41), 0xFF333333, 0xFF263A28, 0xFF4A3B26, 0xFF26323F };
	/** 翻页方式单选项对应的 changePage 值 */
	private static final int[] TURN_IDS = { R.id.style_turn_cover, R.id.style_turn_slide, R.id.style_turn_none };
	/**
	 * Index i of TURN_IDS maps to TURN_MODES[i]; both loops rely on the two arrays keeping the
	 * same length and order.
	 */
	private static final int[] TURN_MODES = { 3, 1, 0 };
	private final ReadSettingEntity setting;
	private final RadioGroup turn;

	public SettingStyle(Context context, ReadSettingEntity setting) {
		super(context, R.layout.read_style);
		this.setting = setting;
		LinearLayout backs = (LinearLayout) find(R.id.style_backs);
		// 40dp in pixels: at density 2.0 each swatch is 80px square with a 20px left margin.
		int size = (int) (40 * context.getResources().getDisplayMetrics().density);
		for (int i = 0; i < backImages.length; i++) {
			// A final copy is made on each pass, so each click listener keeps its own index.
			final int index = i;
			TextView item = new TextView(context);
			item.setText(R.string.reader_style_text);
			item.setGravity(Gravity.CENTER);
			item.setTextColor(fontClolors[i]);
			item.setBackgroundResource(backImages[i]);
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					reader().setStyle(index);
				}
			});
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			params.leftMargin = size / 4;
			backs.addView(item, params);
		}
		turn = (RadioGroup) find(R.id.style_turn);
		turn.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				for (int i = 0; i < TURN_IDS.length; i++) {
					if (TURN_IDS[i] == checkedId) {
						setting.setChangePage(TURN_MODES[i]);
						reader().setChangePage(TURN_MODES[i]);
					}
				}
			}
		});
	}

	/** 设置页可能改过翻页方式，显示前重新选中 */
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// A stored mode that is not in TURN_MODES leaves the old check in place. When check
		// changes the checked id, the listener above runs and writes the same mode back.
		for (int i = 0; i < TURN_MODES.length; i++) {
			if (TURN_MODES[i] == setting.getChangePage()) {
				turn.check(TURN_IDS[i]);
			}
		}
		super.showAtLocation(parent, gravity, x, y);
	}
}

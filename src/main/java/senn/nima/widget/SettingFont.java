package senn.nima.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import senn.nima.R;
import senn.nima.entities.ReadSettingEntity;

/**
 * 字号调整：每次加减 STEP 像素，存入阅读设置后重排当前页。
 */
public class SettingFont extends SettingPopup {
	private static final int MIN = 24;
	private static final int MAX = 96;
	private static final int STEP = 4;
	private final ReadSettingEntity setting;
	private final TextView sizeText;

	public SettingFont(Context context, ReadSettingEntity setting) {
		super(context, R.layout.read_font);
		this.setting = setting;
		sizeText = (TextView) find(R.id.font_size);
		sizeText.setText(String.valueOf(setting.getFontSize()));
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeSize(v.getId() == R.id.font_bigger ? STEP : -STEP);
			}
		};
		find(R.id.font_smaller).setOnClickListener(listener);
		find(R.id.font_bigger).setOnClickListener(listener);
	}

	private void changeSize(int delta) {
		int size = Math.max(MIN, Math.min(MAX, setting.getFontSize() + delta));
		if (size != setting.getFontSize()) {
			setting.setFontSize(size);
			sizeText.setText(String.valueOf(size));
			reader().reloadPage();
		}
	}
}

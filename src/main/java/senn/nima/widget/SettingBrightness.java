package senn.nima.widget;

import android.app.Activity;
import android.content.Context;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;

import senn.nima.R;
import senn.nima.entities.ReadSettingEntity;

/**
 * 亮度：拖动条 0..255 直接改窗口亮度，"跟随系统"存 -1 并交还系统亮度。
 */
public class SettingBrightness extends SettingPopup {
	private final ReadSettingEntity setting;
	private final CheckBox system;

	public SettingBrightness(Context context, ReadSettingEntity setting) {
		super(context, R.layout.read_brightness);
		this.setting = setting;
		SeekBar seek = (SeekBar) find(R.id.bright_seek);
		system = (CheckBox) find(R.id.bright_system);
		int brightness = setting.getBrightness();
		seek.setProgress(brightness < 0 ? 128 : brightness);
		system.setChecked(brightness < 0);
		seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					system.setChecked(false);
					setBrightness(progress);
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
		system.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					setBrightness(-1);
				}
			}
		});
	}

	private void setBrightness(int brightness) {
		setting.setBrightness(brightness);
		reader().setBrightness(brightness);
		if (brightness < 0) {
			// ReadActivity.setBrightness(-1) 不动窗口，这里把亮度交还系统
			Activity activity = (Activity) context;
			WindowManager.LayoutParams lp = activity.getWindow().getAttributes();
			lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
			activity.getWindow().setAttributes(lp);
		}
	}
}

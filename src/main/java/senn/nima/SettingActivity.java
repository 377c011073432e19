/*
 * Reading-settings screen: onCreate binds each control once to one field of a ReadSettingEntity,
 * shows the field's current value, and sends every later change straight to the matching setter.
 * bindCheck, bindChoice and bindStepper all report through the OnValue callback, so three kinds of
 * control end up passing a plain int to a setter. Besides those bindings, the activity keeps no
 * state, and the back button only calls finish().
 */
package senn.nima;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import senn.nima.entities.ReadSettingEntity;

/**
 * 阅读设置页：改的是 ReadSettingEntity 的偏好，回到阅读页时 ReadActivity.onResume 重新读取。
 */
public class SettingActivity extends StatefulActivity {
	/** 单选组子项依次对应的值 */
	private static final int[] TURN_MODES = { 3, 1, 0 };
	/** -1 常亮，0 跟随系统，其余是毫秒 */
	private static final int[] SCREEN_OFF_TIMES = { -1, 0, 2 * 60 * 1000, 5 * 60 * 1000 };

	/**
	 * Created once in onCreate; every bound callback writes into this same instance.
	 */
	private ReadSettingEntity setting;

	/**
	 * Shared callback shape: a checkbox passes 1 or 0, a radio group passes the entry from its
	 * value array, and a stepper passes its clamped number.
	 */
	private interface OnValue {
		void set(int value);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A missing isFull extra counts as false; when it is true the status bar is hidden before
		// the layout is set.
		if (getIntent().getBooleanExtra("isFull", false)) {
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		setContentView(R.layout.activity_setting);
		setting = new ReadSettingEntity(this);
		findViewById(R.id.set_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		bindCheck(R.id.set_full_screen, setting.getShowfullscreen(), value -> setting.setShowfullscreen(value == 1));
		bindCheck(R.id.set_volume_key, setting.getVolumekey(), value -> setting.setVolumekey(value == 1));
		bindCheck(R.id.set_key_light, setting.getDisableLight(), value -> setting.setDisableLight(value == 1));
		// Battery display is an int: any positive value shows the box checked, and toggling writes
		// 1 or 0.
		bindCheck(R.id.set_battery, setting.getBatteryDisplay() > 0, value -> setting.setBatteryDisplay(value));
		bindChoice(R.id.set_turn_mode, TURN_MODES, setting.getChangePage(), value -> setting.setChangePage(value));
		bindChoice(R.id.set_screen_off, SCREEN_OFF_TIMES, setting.getScreenOffTime(), value -> setting.setScreenOffTime(value));
		// 自动滚屏每像素的间隔是 秒*1000/屏高，至少 5 秒才不会是 0
		bindStepper(R.id.set_auto_minus, R.id.set_auto_value, R.id.set_auto_plus, setting.getAutoPlayTime(), 5, 60,
				5, value -> setting.setAutoPlayTime(value));
		bindStepper(R.id.set_download_minus, R.id.set_download_value, R.id.set_download_plus,
				setting.getAutoDownLoadCount(), 0, 10, 1, value -> setting.setAutoDownLoadCount(value));
	}

	/**
	 * The initial state is set before the listener is attached, so filling in the box does not
	 * call the setter.
	 */
	private void bindCheck(int id, boolean checked, final OnValue onValue) {
		CheckBox box = (CheckBox) findViewById(id);
		box.setChecked(checked);
		box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				onValue.set(isChecked ? 1 : 0);
			}
		});
	}

	/**
	 * values[i] belongs to the i-th child of the group, so the array must match the radio buttons'
	 * order and count. A current value found in no entry leaves every button unchecked; for
	 * example, 2 against TURN_MODES {3, 1, 0} checks nothing.
	 */
	private void bindChoice(int groupId, final int[] values, int current, final OnValue onValue) {
		final RadioGroup group = (RadioGroup) findViewById(groupId);
		for (int i = 0; i < values.length; i++) {
			if (values[i] == current) {
				group.check(group.getChildAt(i).getId());
			}
		}
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
				// Maps the checked id back to a child index; an unknown or cleared id gives -1 and
				// changes nothing.
				int index = group.indexOfChild(group.findViewById(checkedId));
				if (index >= 0) {
					onValue.set(values[index]);
				}
			}
		});
	}

	/**
	 * The TextView is the only place the number is kept: each click parses it, adds or subtracts
	 * step and clamps to [min, max]. The starting value is shown as given and is not clamped.
	 * Example for auto-scroll: 60 plus 5 is 65, clamped to 60, so the setter receives 60 again.
	 */
	private void bindStepper(int minusId, int valueId, final int plusId, int current, final int min, final int max,
			final int step, final OnValue onValue) {
		final TextView text = (TextView) findViewById(valueId);
		text.setText(String.valueOf(current));
		View.OnClickListener listener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// One listener serves both buttons; the clicked view's id decides the sign.
				int value = Integer.parseInt(text.getText().toString()) + (v.getId() == plusId ? step : -step);
				value = Math.max(min, Math.min(max, value));
				text.setText(String.valueOf(value));
				onValue.set(value);
			}
		};
		findViewById(minusId).setOnClickListener(listener);
		findViewById(plusId).setOnClickListener(listener);
	}
}

/*
 * Popup for moving within the current chapter with a per-mille seek bar. Each time it is shown, it
 * loads the page factory's current position into the bar and the label. A user drag hands the
 * position to the factory as a percentage and makes the reader re-layout the page.
 */
package senn.nima.widget;

import android.content.Context;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.Locale;

import senn.nima.R;
import senn.nima.readhelper.PageFactory;

/**
 * 章节内跳转：拖动条是千分比，拖到哪里就从那个位置重排当前页。
 */
public class SettingProgress extends SettingPopup {
	private final PageFactory pageFactory;
	private final SeekBar seek;
	private final TextView text;

	public SettingProgress(Context context, PageFactory pageFactory) {
		super(context, R.layout.read_progress);
		this.pageFactory = pageFactory;
		seek = (SeekBar) find(R.id.progress_seek);
		text = (TextView) find(R.id.progress_text);
		seek.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				showPercent(progress);
				// The setProgress call in showAtLocation also reaches this listener, so only drags
				// may move the reading position.
				if (fromUser) {
					SettingProgress.this.pageFactory.setProgress(progress / 10f);
					reader().reloadPage();
				}
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	private void showPercent(int progress) {
		text.setText(String.format(Locale.US, "%.1f%%", progress / 10f));
	}

	/** 每次显示时取当前阅读位置 */
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// nprogress is taken as a fraction: 0.537 becomes 537, is shown as 53.7%, and is sent back
		// as 53.7f on a drag.
		int progress = (int) (pageFactory.nprogress() * 1000);
		seek.setProgress(progress);
		showPercent(progress);
		super.showAtLocation(parent, gravity, x, y);
	}
}

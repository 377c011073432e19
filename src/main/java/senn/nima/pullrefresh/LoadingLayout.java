/*
 * Indicator row used both as the pull-to-refresh header and as the load-more footer. The
 * constructor inflates one of two layouts, and setState turns each State into a hint text, spinner
 * visibility and, for the footer, whether the content shows at all. onPull only changes the
 * content's opacity while the header is being dragged.
 */
package senn.nima.pullrefresh;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import senn.nima.R;

/**
 * 下拉刷新的头部（header = true）或加载更多的底部（header = false）。
 * 底部只在加载中和没有更多数据时显示内容，其余时候高度为 0。
 */
public class LoadingLayout extends FrameLayout implements ILoadingLayout {

	private final boolean header;
	private final View content;
	private final ProgressBar progress;
	private final TextView hint;
	private final TextView time;
	/**
	 * Starts as NONE so that the RESET set in the constructor is not dropped by setState's
	 * equality check.
	 */
	private State state = State.NONE;

	public LoadingLayout(Context context, boolean header) {
		super(context);
		this.header = header;
		content = LayoutInflater.from(context).inflate(header ? R.layout.pull_header : R.layout.pull_footer, this, false);
		addView(content);
		progress = (ProgressBar) content.findViewById(R.id.pull_progress);
		hint = (TextView) content.findViewById(R.id.pull_hint);
		time = (TextView) content.findViewById(R.id.pull_time);
		setState(State.RESET);
	}

	@Override
	public State getState() {
		return state;
	}

	@Override
	public void setState(State state) {
		// A repeated state returns at once, so calling setState on every move event does not redo
		// the text or reset the opacity.
		if (this.state == state) {
			return;
		}
		this.state = state;
		int text;
		switch (state) {
		case RELEASE_TO_REFRESH:
			text = R.string.pull_release_to_refresh;
			break;
		case REFRESHING:
			text = R.string.pull_refreshing;
			break;
		case LOADING:
			text = R.string.pull_loading;
			break;
		case NO_MORE_DATA:
			text = R.string.pull_no_more_data;
			break;
		// Any state not listed, such as RESET or PULL_TO_REFRESH, shows the pull hint.
		default:
			text = R.string.pull_to_refresh;
			break;
		}
		hint.setText(text);
		progress.setVisibility(state == State.REFRESHING || state == State.LOADING ? View.VISIBLE : View.GONE);
		// Only the footer hides its content; the header stays as it is and its container hides it
		// by scrolling.
		if (!header) {
			content.setVisibility(state == State.LOADING || state == State.NO_MORE_DATA ? View.VISIBLE : View.GONE);
		}
		// A state change clears any fade left over from onPull.
		content.setAlpha(1f);
	}

	@Override
	public int getContentSize() {
		// Height from the last layout pass, so 0 before the content has been laid out.
		return content.getHeight();
	}

	/**
	 * Opacity follows how far the header is out: 30 px of a 100 px header gives 0.3, anything
	 * under 0.2 stays at 0.2, and anything above 1 stays fully opaque.
	 */
	@Override
	public void onPull(float scaleOfLayout) {
		// 拉出越多越清晰
		content.setAlpha(Math.max(0.2f, Math.min(1f, scaleOfLayout)));
	}

	/** 头部显示上次刷新时间 */
	public void setLastUpdatedLabel(CharSequence label) {
		// The footer layout may have no time view, in which case nothing happens; an empty label
		// hides the line.
		if (time != null) {
			time.setText(getResources().getString(R.string.pull_last_updated, label));
			time.setVisibility(TextUtils.isEmpty(label) ? View.GONE : View.VISIBLE);
		}
	}
}

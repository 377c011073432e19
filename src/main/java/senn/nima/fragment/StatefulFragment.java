/*
 * A base fragment that decides, each time it is shown, whether the subclass should load its data
 * again or only redraw its views. onCreateView inflates the subclass layout and calls initViews.
 * onStart then calls updateViews if data is already prepared, or calls prepareData and marks the
 * data prepared. The reload test compares Function.GetMinite of now and beforeRefreshDate against
 * refreshSpace, or honours a pending refreshData request. onHiddenChanged runs the same test when
 * the fragment is shown again, and the flags and last refresh time go through the instance Bundle,
 * so a recreated fragment keeps its timing.
 */
package senn.nima.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.util.Date;

import senn.nima.component.Function;

public abstract class StatefulFragment extends Fragment {
	/**
	 * Set after the first prepareData in onStart. While it stays true, onStart only calls
	 * updateViews, unless the refresh test in onStart clears it.
	 */
	private boolean isPreparedData = false;
	private boolean isInitViews = false;
	/**
	 * A pending request set by refreshData. It makes the next refresh test pass whatever the
	 * elapsed time, and is cleared once data is reloaded.
	 */
	private boolean isRefreshData = false;
	/**
	 * Set in onDetach and read only by isFinishing.
	 */
	private boolean isExit = false;
	protected Date beforeRefreshDate = new Date();
	private long refreshSpace;
	/**
	 * Used when setRefreshSpace returns 0, and as the Bundle default on restore.
	 */
	private final long DEFAULT_REFRESH_SPACE = 60;
	private Toast toast;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		if (savedInstanceState == null) {
			isPreparedData = false;
			isRefreshData = false;
			// Computed once at creation and again in onCreateView, so a setRefreshSpace override
			// only takes effect at those points.
			refreshSpace = getRefreshSpace();
		} else {
			onRestoreInstanceState(savedInstanceState);
		}
	}

	/**
	 * 设置使用数据，进入界面时使用数据更新
	 */
	protected void refreshData() {
		isRefreshData = true;
	}

	protected boolean isPreparedData() {
		return isPreparedData;
	}

	/**
	 * 视图是否初始化完毕
	 */
	public boolean isInitViews() {
		return isInitViews;
	}

	/**
	 * 设置刷新间隔，单位为分钟
	 */
	protected long setRefreshSpace() {
		return DEFAULT_REFRESH_SPACE;
	}

	private long getRefreshSpace() {
		// A subclass that returns 0 falls back to the default: returning 0 gives 60, and returning
		// 5 gives 5. Negative values pass through unchanged.
		return setRefreshSpace() == 0 ? DEFAULT_REFRESH_SPACE : setRefreshSpace();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		outState.putBoolean("isPreparedData", isPreparedData);
		outState.putBoolean("isRefreshData", isRefreshData);
		outState.putBoolean("isInitViews", isInitViews);
		outState.putBoolean("isExit", isExit);
		outState.putLong("refreshSpace", refreshSpace);
		outState.putLong("beforeRefreshDate", beforeRefreshDate.getTime());
		super.onSaveInstanceState(outState);
	}

	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		isPreparedData = savedInstanceState.getBoolean("isPreparedData", false);
		isInitViews = savedInstanceState.getBoolean("isInitViews", false);
		isRefreshData = savedInstanceState.getBoolean("isRefreshData", false);
		isExit = savedInstanceState.getBoolean("isExit", false);
		refreshSpace = savedInstanceState.getLong("refreshSpace", DEFAULT_REFRESH_SPACE);
		// If the time key is missing, the current time is used, so the interval restarts from the
		// restore.
		beforeRefreshDate = new Date(savedInstanceState.getLong("beforeRefreshDate", new Date().getTime()));
	}

	protected abstract int setContentView();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The same reset-or-restore as onCreate, done here too so that state is set each time the
		// view is built.
		if (savedInstanceState == null) {
			isPreparedData = false;
			isRefreshData = false;
			refreshSpace = getRefreshSpace();
		} else {
			onRestoreInstanceState(savedInstanceState);
		}
		/**
		 * 防止事件穿透到没有使用该Fragment的UI
		 */
		View rootView = inflater.inflate(setContentView(), container, false);
		rootView.setClickable(true);
		initViews(rootView);
		// Set only after initViews returns, so onStart never calls prepareData or updateViews
		// before the views exist.
		isInitViews = true;
		return rootView;
	}

	protected void initViews(final View rootView) {
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			if (isInitViews) {
				// On becoming visible, reload at once if data was prepared before and either the
				// interval has passed or refreshData was called. For example, with refreshSpace
				// 60, a GetMinite result of 75 reloads; a result of 30 with no request does not.
				if (isPreparedData && (Function.GetMinite(new Date(), beforeRefreshDate) > refreshSpace || isRefreshData)) {
					beforeRefreshDate = new Date();
					prepareData();
					isRefreshData = false;
				}
			}
		}
	}

	@Override
	public void onStart() {
		super.onStart();
		if (!isHidden()) {
			if (isInitViews) {
				// Here the test only clears isPreparedData, and the block below then calls
				// prepareData, so this path reloads through a single call site.
				if (isPreparedData && (Function.GetMinite(new Date(), beforeRefreshDate) > refreshSpace || isRefreshData)) {
					beforeRefreshDate = new Date();
					isPreparedData = false;
				}
			}
		}
		// Until initViews has run, onStart does nothing to the data.
		if (isInitViews) {
			if (isPreparedData) {
				updateViews();
			} else {
				prepareData();
				isPreparedData = true;
				isRefreshData = false;
			}
		}
	}

	protected void prepareData() {
	}

	protected void updateViews() {
	}

	protected boolean isFinishing() {
		// True after onDetach, or whenever there is no host activity.
		return isExit || getActivity() == null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		isExit = true;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	protected int applyDimension(float dp) {
		// Converts dp to pixels and truncates to int; for example, 10dp at density 1.5 gives 15.
		return applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp);
	}

	protected int applyDimension(int unit, float value) {
		return (int) TypedValue.applyDimension(unit, value, getResources().getDisplayMetrics());
	}

	protected void showToast(int message) {
		// Cancelling the previous toast makes a rapid second call replace the message rather than
		// queue behind it.
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
		toast.show();
	}

	protected void showToast(String message) {
		if (toast != null) {
			toast.cancel();
		}
		toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
		toast.show();
	}
}

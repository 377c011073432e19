/*
 * Pull-to-refresh container around a plain ScrollView; the base class's default footer placement
 * and top and bottom checks apply unchanged.
 */
package senn.nima.pullrefresh;

import android.content.Context;
import android.widget.ScrollView;

/**
 * 可下拉刷新的 ScrollView（getScrollY() 为 0 时在顶部）。
 */
public class PullToRefreshScrollView extends PullToRefreshBase<ScrollView> {

	public PullToRefreshScrollView(Context context) {
		super(context);
	}

	@Override
	protected ScrollView createRefreshableView(Context context) {
		return new ScrollView(context);
	}
}

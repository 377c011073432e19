/*
 * Pull-to-refresh container around a plain ListView that puts the load-more footer inside the list
 * as a footer row, so the footer scrolls with the items and scroll loading can count it.
 */
package senn.nima.pullrefresh;

import android.content.Context;
import android.widget.ListView;

/**
 * 可下拉刷新、滚动到底自动加载的 ListView；加载更多的底部是列表的 footer。
 */
public class PullToRefreshListView extends PullToRefreshBase<ListView> {

	public PullToRefreshListView(Context context) {
		super(context);
	}

	@Override
	protected ListView createRefreshableView(Context context) {
		return new ListView(context);
	}

	@Override
	protected void addFooter(LoadingLayout footer) {
		// 不可选中，点击不会传给 OnItemClickListener
		getRefreshableView().addFooterView(footer, null, false);
	}
}

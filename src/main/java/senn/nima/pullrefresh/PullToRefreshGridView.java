/*
 * Pull-to-refresh container whose content is a three-column GridView with stretched columns; the
 * spacing is given in dp and turned into pixels with the screen density, so 12 dp at density 2
 * becomes 24 px.
 */
package senn.nima.pullrefresh;

import android.content.Context;
import android.widget.GridView;

/**
 * 可下拉刷新的 GridView（书架：每行 3 本）。
 */
public class PullToRefreshGridView extends PullToRefreshBase<GridView> {

	public PullToRefreshGridView(Context context) {
		super(context);
	}

	@Override
	protected GridView createRefreshableView(Context context) {
		GridView gridView = new GridView(context);
		float density = context.getResources().getDisplayMetrics().density;
		gridView.setNumColumns(3);
		gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
		gridView.setHorizontalSpacing((int) (12 * density));
		gridView.setVerticalSpacing((int) (16 * density));
		return gridView;
	}
}

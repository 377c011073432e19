/*
 * Shows a paged list of books filtered by the gender, class and order extras of the launching
 * intent, and opens a detail screen for a tapped book. Each load runs BookUtils.getBookList on a
 * new thread, strips HTML from the introductions, and posts the list to a UI-thread Handler. The
 * Handler sends a first-page result to parseInitData and a next-page result to parseMoreData.
 * Those two methods choose between the list, an empty view and a tappable error view, and tell the
 * pull-to-refresh list whether another page may exist. prepareActivityData relies on the views and
 * loading dialog built in initActivityViews.
 */
package senn.nima;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evnotor.ubk.sdk.api.AdRequest;
import com.evnotor.ubk.sdk.api.UBKAd;

import java.util.List;

import senn.nima.adapter.BookDetailListAdapter;
import senn.nima.component.BookUtils;
import senn.nima.component.Common;
import senn.nima.component.Function;
import senn.nima.entities.AppBookDetail;
import senn.nima.pullrefresh.PullToRefreshBase;
import senn.nima.pullrefresh.PullToRefreshListView;
import senn.nima.utils.HtmlUtil;
import senn.nima.widget.DefaultLoadDialog;

public class BookListActivity extends BaseActivity {
	private static final int HANDLER_INIT_LIST = 1;
	private static final int HANDLER_LOAD_MORE = 2;

	/**
	 * Page length compared with each returned list: a full page of 20 means another page may
	 * follow. It is also passed with the adapter count to work out the next page number.
	 */
	private final int pageSize = 20;
	private PullToRefreshListView pullToRefreshListView;
	private BookDetailListAdapter adapter;
	private Dialog dialog;
	private View noDataView;
	private View errorView;
	/**
	 * Filter values sent to getBookList; they keep these defaults when the intent lacks the
	 * matching extra.
	 */
	private String gender = "0";
	private String bookClass = "0";
	private String order = "1";


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		final AdRequest adReq = new AdRequest(BookListActivity.this, 2, "半屏");
		UBKAd.requestAd(adReq);
	}

	@Override
	protected int getContentView() {
		return R.layout.booklist;
	}

	@Override
	protected void initActivityViews() {
		Intent intent = getIntent();
		if(intent.hasExtra("gender")) {
			gender = intent.getStringExtra("gender");
		}
		if(intent.hasExtra("bookClass")) {
			bookClass = intent.getStringExtra("bookClass");
		}
		if(intent.hasExtra("order")) {
			order = intent.getStringExtra("order");
		}
		String cTitle = intent.getStringExtra("ctitle");

		Button btnLeft = (Button) findViewById(R.id.btnLeft);
		btnLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
		tvTitle.setText(cTitle);

		noDataView = findViewById(R.id.no_data);
		errorView = findViewById(R.id.error);
		// Tapping the error view retries the first page with the loading dialog shown;
		// parseInitData dismisses the dialog whether the retry succeeds or fails.
		errorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				errorView.setVisibility(View.GONE);
				dialog.show();
				loadData(false);
			}
		});

		adapter = new BookDetailListAdapter(this);
		pullToRefreshListView = new PullToRefreshListView(this);
		pullToRefreshListView.setPullLoadEnabled(false);
		pullToRefreshListView.setScrollLoadEnabled(true);
		ListView listView = pullToRefreshListView.getRefreshableView();
		int padding = getResources().getDimensionPixelSize(R.dimen.standard_horizontal_padding);
		listView.setPadding(padding, 0, padding, 0);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(BookListActivity.this, BookDetailActivity.class);
				// The book id of the tapped row is the only data handed to BookDetailActivity,
				// under the extra key "bid".
				intent.putExtra("bid", adapter.getItem(position).getBookId());
				startActivity(intent);
			}
		});
		// Pull-down reloads page one and replaces the adapter data; pull-up asks for the page
		// after those already loaded and appends it.
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData(true);
			}
		});
		((FrameLayout) findViewById(R.id.container)).addView(pullToRefreshListView);

		dialog = new DefaultLoadDialog(BookListActivity.this, R.style.loading_dialog);
	}

	@Override
	protected void prepareActivityData() {
		// All three content views start hidden, so only the loading dialog shows until
		// parseInitData picks the one to reveal.
		pullToRefreshListView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		noDataView.setVisibility(View.GONE);
		dialog.show();
		loadData(false);
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(isFinishing()) {
				dialog.dismiss();
				return;
			}
			switch (msg.what) {
			case HANDLER_INIT_LIST:
				parseInitData(msg.obj);
				break;
			case HANDLER_LOAD_MORE:
				parseMoreData(msg.obj);
				break;
			default:
				break;
			}
		}
	};

	private void loadData(final boolean isMore) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					int currentPage = 1;
					if(isMore) {
						// The next page is one past what Common.GetPageCount reports for the rows
						// already in the adapter and pageSize.
						currentPage = Common.GetPageCount(adapter.getCount(), pageSize) + 1;
					}
					List<AppBookDetail> list = BookUtils.getBookList(currentPage, "", bookClass, gender, order);
					if(list != null && !list.isEmpty()) {
						for(AppBookDetail bookDetail : list) {
							// Introductions are turned from HTML into plain text here, off the UI
							// thread, before the adapter sees them.
							bookDetail.setIntroduction(HtmlUtil.getTextFromHtml(bookDetail.getIntroduction()));
						}
					}
					if(isMore) {
						handler.sendMessage(handler.obtainMessage(HANDLER_LOAD_MORE, list));
					} else {
						handler.sendMessage(handler.obtainMessage(HANDLER_INIT_LIST, list));
					}
				} catch (Exception e) {
					// A failed request posts null, which parseInitData shows as the error view and
					// parseMoreData treats as the end of the data.
					e.printStackTrace();
					if(isMore) {
						handler.sendMessage(handler.obtainMessage(HANDLER_LOAD_MORE, null));
					} else {
						handler.sendMessage(handler.obtainMessage(HANDLER_INIT_LIST, null));
					}
				} catch (Throwable e) {
					// Errors that are not Exceptions are caught too, so a failure of any kind
					// still posts null and the dialog and refresh state get cleared.
					if(isMore) {
						handler.sendMessage(handler.obtainMessage(HANDLER_LOAD_MORE, null));
					} else {
						handler.sendMessage(handler.obtainMessage(HANDLER_INIT_LIST, null));
					}
				}
			}
		}).start();
	}

	@SuppressWarnings("unchecked")
	private void parseInitData(Object data) {
		List<AppBookDetail> list = (List<AppBookDetail>) data;
		// null means the load failed; an empty list means the filter matched nothing, and paging
		// is switched off.
		if(list == null) {
			pullToRefreshListView.setVisibility(View.GONE);
			noDataView.setVisibility(View.GONE);
			errorView.setVisibility(View.VISIBLE);
		} else if(list.size() == 0) {
			errorView.setVisibility(View.GONE);
			pullToRefreshListView.setVisibility(View.GONE);
			noDataView.setVisibility(View.VISIBLE);
			pullToRefreshListView.setHasMoreData(false);
		} else {
			noDataView.setVisibility(View.GONE);
			errorView.setVisibility(View.GONE);
			pullToRefreshListView.setVisibility(View.VISIBLE);
			// For example, 20 books keep paging on, while 13 mark this as the last page.
			pullToRefreshListView.setHasMoreData(list.size() == pageSize);
			// setData replaces whatever rows an earlier load left in the adapter.
			adapter.setData(list);

		}
		// These run for all three outcomes, so neither the dialog nor the pull-down indicator
		// stays up.
		dialog.dismiss();
		pullToRefreshListView.onPullDownRefreshComplete();
		pullToRefreshListView.setLastUpdatedLabel(Function.getCurrentDate());
	}

	@SuppressWarnings("unchecked")
	private void parseMoreData(Object data) {
		List<AppBookDetail> list = (List<AppBookDetail>) data;
		if(list == null || list.size() == 0) {
			pullToRefreshListView.setHasMoreData(false);
		} else {
			// A short page such as 7 rows is still appended but ends paging.
			pullToRefreshListView.setHasMoreData(list.size() == pageSize);
			adapter.append(list);
		}
		pullToRefreshListView.onPullUpRefreshComplete();
	}

	@Override
	protected void onDestroy() {
		dialog.dismiss();
		// Drops results still queued from loader threads so they are not handled after
		// destruction.
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}

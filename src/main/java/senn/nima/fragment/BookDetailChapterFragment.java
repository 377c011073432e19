/*
 * Shows one book's chapter catalog in a pull-to-refresh list and opens ReadActivity at a tapped
 * chapter. initViews reads the book data from the arguments and starts loadData. loadData runs on
 * a worker thread: for a book on the bookshelf it first posts the catalog cached in CatalogLocal
 * as HANDLER_FILL, then requests the chapter list from BookDetailUtils. The result is posted as
 * HANDLER_INIT for a reload or HANDLER_MORE for a scroll load. The handler sends these to
 * parseData or parseMoreData on the main thread. A fresh full catalog of a bookshelf book is
 * written back to the cache, and isLastPage, set from each response, stops further scroll loads.
 */
package senn.nima.fragment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import java.util.List;

import senn.nima.R;
import senn.nima.ReadActivity;
import senn.nima.adapter.CommonAdapter;
import senn.nima.adapter.ViewHolder;
import senn.nima.component.BookDetailUtils;
import senn.nima.component.Common;
import senn.nima.component.Function;
import senn.nima.entities.AppChapterItem;
import senn.nima.entities.AppChapterList;
import senn.nima.local.CatalogLocal;
import senn.nima.pullrefresh.PullToRefreshBase;
import senn.nima.pullrefresh.PullToRefreshListView;
import senn.nima.readhelper.DbHelper;
import senn.nima.widget.UserLoadDialog;

public class BookDetailChapterFragment extends StatefulFragment {

	private static final String TAG = BookDetailChapterFragment.class.getSimpleName();

	private static final int HANDLER_INIT = 1;

	private static final int HANDLER_MORE = 2;

	private static final int HANDLER_FILL = 3;

	/**
	 * Written on the worker thread from each response and read at the start of the next loadData.
	 */
	private boolean isLastPage = false;

	private int bId = 0;

	/**
	 * The chapter to highlight and scroll to; 0 means none.
	 */
	private int cId = 0;

	private int lastChapterId = 0;

	private int bookStatus = 0;

	private String bName;

	private String cover;

	private Dialog dialog;

	private View errorView;

	private View noDataView;

	ListView listView;

	private PullToRefreshListView pullToRefreshListView;

	private CommonAdapter<AppChapterItem> adapter;

	private String author;

	private DbHelper dbHelper;

	private int pageSize = 50;

	private boolean isRead;

	private boolean isBookshelf;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// While finishing, only the dialog is closed and the message is dropped.
			if (isFinishing()) {
				dialog.dismiss();
				return;
			}
			switch (msg.what) {
				case HANDLER_INIT:
					parseData((AppChapterList) msg.obj);
					break;
				case HANDLER_MORE:
					parseMoreData((AppChapterList) msg.obj);
					break;
				// The cached catalog is shown in full, so scroll loading is turned off for it.
				case HANDLER_FILL:
					dialog.dismiss();
					pullToRefreshListView.setVisibility(View.VISIBLE);
					List<AppChapterItem> list = (List<AppChapterItem>) msg.obj;
					adapter.setData(list);
					if (cId > 0) {
						listView.setSelection(GetPlace(list, cId));
					}
					pullToRefreshListView.setHasMoreData(false);
					break;
				default:
					break;
			}

		}
	};

	@Override
	protected int setContentView() {
		return R.layout.common_refresh_container;
	}

	@Override
	protected void initViews(View rootView) {
		super.initViews(rootView);
		// one-time values
		bId = getArguments().getInt("bid", 0);
		cId = getArguments().getInt("cid", 0);
		lastChapterId = getArguments().getInt("lastChapterId", 0);
		bookStatus = getArguments().getInt("bookStatus", 0);
		cover = getArguments().getString("cover");
		bName = getArguments().getString("bname");
		author = getArguments().getString("author");
		isRead = getArguments().getBoolean("isRead", false);
		dbHelper = DbHelper.Instance(getActivity());
		// A book counts as on the bookshelf when DbHelper has a record for it. Only such books
		// read and write the CatalogLocal cache.
		isBookshelf = dbHelper.getBookShelf(bId) != null;
		// Overrides the field default so the whole catalog is requested as one page. The cache
		// write in loadData checks for this exact value.
		pageSize = 10000;
		dialog = new UserLoadDialog(getActivity(), R.style.loading_dialog);
		pullToRefreshListView = new PullToRefreshListView(getActivity());
		pullToRefreshListView.setScrollLoadEnabled(true);
		pullToRefreshListView.setPullLoadEnabled(false);

		adapter = new CommonAdapter<AppChapterItem>(getActivity(), R.layout.bookdetail_chapteritem) {
			int bgora = getResources().getColor(R.color.bgora);
			int black3 = getResources().getColor(R.color.black3);
			int black9 = getResources().getColor(R.color.black9);

			@Override
			public void convert(ViewHolder holder, AppChapterItem item, int position) {
				// Only the current chapter gets the bgora color. Every other row is reset to
				// black3 because rows are recycled.
				if (cId > 0 && item.chapterId == cId) {
					holder.setText(R.id.chapterName, item.chapterName).setTextColor(bgora);
				} else {
					holder.setText(R.id.chapterName, item.chapterName).setTextColor(black3);
				}
			}
		};
		listView = pullToRefreshListView.getRefreshableView();
		listView.setAdapter(adapter);
		int padding = applyDimension(10.0F);
		listView.setPadding(padding, 0, padding, 0);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				AppChapterItem item = adapter.getItem(position);
				goToRead(item.chapterId);
			}
		});
		noDataView = rootView.findViewById(R.id.no_data);
		errorView = rootView.findViewById(R.id.error);
		// Retry after a failed load: it reloads the first page with the dialog shown.
		errorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				errorView.setVisibility(View.GONE);
				dialog.show();
				loadData(false);
			}
		});

		FrameLayout container = (FrameLayout) rootView.findViewById(R.id.container);
		container.addView(pullToRefreshListView);
		container.setVisibility(View.VISIBLE);
		// Scrolling to the end calls loadData(true) for the next page. Pulling down reloads from
		// page 1.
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

		noDataView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		pullToRefreshListView.setVisibility(View.GONE);

		// When a cached catalog exists for a bookshelf book, no dialog is shown; the cached list
		// fills the screen while the network load runs.
		if (!isBookshelf || !CatalogLocal.getInstance().isExist(bId)) {
			dialog.show();
		}
		loadData(false);
	}

	@Override
	protected void prepareData() {
		super.prepareData();
	}

	private void loadData(final boolean isMore) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				int currentPage = 1;
				try {
					Log.i(TAG, "bookId: " + bId);
					Log.i(TAG, "isLastPage: " + isLastPage);
					Log.i(TAG, "isMore: " + isMore);
					// Once a response flags the last page, later load-more calls send no request
					// and no message; a refresh still reloads the first page.
					if (!isMore || isLastPage == false) {
						if (isMore) {
							// The next page comes after the page count that Common.GetPageCount
							// derives from the rows already shown and pageSize.
							currentPage = Common.GetPageCount(adapter.getCount(), pageSize) + 1;
						} else if (isBookshelf) {
							List<AppChapterItem> list = CatalogLocal.getInstance().getCatalog(bId);
							if (list != null && !list.isEmpty()) {
								// The cached list is posted before the request, so it appears
								// while the request runs. HANDLER_INIT may then replace it.
								handler.sendMessage(handler.obtainMessage(HANDLER_FILL, list));
							}
						}
						AppChapterList chapterList = BookDetailUtils.getChapterList(bId, currentPage, pageSize);
						if (chapterList != null) {
							isLastPage = chapterList.isLastPage;
						}
						// Only a non-empty response fetched with the 10000-row page size is
						// cached.
						if (isBookshelf && chapterList != null && !chapterList.chapterList.isEmpty() && pageSize == 10000) {
							CatalogLocal.getInstance().setCatalog(bId, chapterList.chapterList);
						}
						if (isMore) {
							handler.sendMessage(handler.obtainMessage(HANDLER_MORE, chapterList));
						} else {
							handler.sendMessage(handler.obtainMessage(HANDLER_INIT, chapterList));
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (isMore) {
						handler.sendMessage(handler.obtainMessage(HANDLER_MORE, null));
					} else {
						handler.sendMessage(handler.obtainMessage(HANDLER_INIT, null));
					}
				} catch (Throwable e) {
					if (isMore) {
						handler.sendMessage(handler.obtainMessage(HANDLER_MORE, null));
					} else {
						handler.sendMessage(handler.obtainMessage(HANDLER_INIT, null));
					}
				}
			}
		}).start();
	}

	private void parseData(AppChapterList chapterList) {
		// With no result, the error view appears only if the list is empty. Rows already filled
		// from the cache stay.
		if (chapterList == null) {
			if (adapter.getCount() == 0) {
				pullToRefreshListView.setVisibility(View.GONE);
				noDataView.setVisibility(View.GONE);
				errorView.setVisibility(View.VISIBLE);
			}
		} else {
			if (chapterList.chapterList.isEmpty()) {
				if (adapter.getCount() == 0) {
					pullToRefreshListView.setVisibility(View.GONE);
					errorView.setVisibility(View.GONE);
					noDataView.setVisibility(View.VISIBLE);
				}
				pullToRefreshListView.setHasMoreData(false);
			} else {
				noDataView.setVisibility(View.GONE);
				errorView.setVisibility(View.GONE);
				pullToRefreshListView.setVisibility(View.VISIBLE);
				// More pages are expected only when a full page came back. With pageSize 10000, a
				// 120-chapter book gives false.
				pullToRefreshListView.setHasMoreData(chapterList.chapterList.size() == pageSize);
				adapter.setData(chapterList.chapterList);
				if (cId > 0) {
					listView.setSelection(GetPlace(chapterList.chapterList, cId));
				}
			}
		}
		// These run on every outcome, so the dialog and the pull-down indicator never stay active.
		dialog.dismiss();
		pullToRefreshListView.onPullDownRefreshComplete();
		pullToRefreshListView.setLastUpdatedLabel(Function.getCurrentDate());
	}

	/**
	 * Linear scan that returns the index of the first chapter with a matching id.
	 */
	private int GetPlace(List<AppChapterItem> chapterList, int chapterId) {
		int size = chapterList.size();
		for (int iStep = 0; iStep < size; iStep++) {
			if (chapterList.get(iStep).chapterId == chapterId) {
				return iStep;
			}
		}
		// When chapterId is absent, the list stays at the top.
		return 0;
	}

	private void parseMoreData(AppChapterList chapterList) {
		// A null result leaves the list and the more-data flag unchanged. Pull-up completion is
		// still signalled so the footer resets.
		if (chapterList != null) {
			if (chapterList.chapterList.isEmpty()) {
				pullToRefreshListView.setHasMoreData(false);
			} else {
				pullToRefreshListView.setHasMoreData(chapterList.chapterList.size() == pageSize);
				adapter.append(chapterList.chapterList);
			}
		}
		pullToRefreshListView.onPullUpRefreshComplete();
	}

	private void goToRead(int cid) {
		Intent intent = new Intent(getActivity(), ReadActivity.class);
		intent.putExtra("cid", cid);
		intent.putExtra("bid", bId);
		intent.putExtra("cover", cover);
		intent.putExtra("lastChapterId", lastChapterId);
		intent.putExtra("bookStatus", bookStatus);
		intent.putExtra("bname", bName);
		intent.putExtra("author", author);
		intent.putExtra("continueread", false);
		// When opened from the reader, CLEAR_TOP returns to the existing ReadActivity and this
		// activity finishes. Otherwise the reader opens on top.
		if (isRead) {
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			getActivity().startActivity(intent);
			getActivity().finish();
		} else {
			getActivity().startActivity(intent);
		}
	}

	@Override
	public void onDetach() {
		dialog.dismiss();
		// Drops pending worker messages so none reach the handler after detach.
		handler.removeCallbacksAndMessages(null);
		super.onDetach();
	}
}

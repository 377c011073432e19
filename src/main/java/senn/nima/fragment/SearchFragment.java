/*
 * Drives a book search screen with two states. When idle, a list shows a header with a grid of hot
 * keywords and a hot-book list below it. After a query, a pull-to-refresh result list is shown
 * instead. Worker threads fetch data and post each result to the handler under a message code. The
 * handler runs the matching parse method, which updates adapters, toggles panel visibility and
 * dismisses the host dialog. The key field is written by the UI listeners and read by the search
 * worker. Results are paged at 20 items, and a full page is what signals that more may exist.
 */
package senn.nima.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import org.jsoup.helper.StringUtil;

import senn.nima.BookDetailActivity;
import senn.nima.MainActivity;
import senn.nima.R;
import senn.nima.adapter.BookDetailListAdapter;
import senn.nima.adapter.CommonAdapter;
import senn.nima.adapter.ViewHolder;
import senn.nima.component.BookUtils;
import senn.nima.component.Common;
import senn.nima.component.Function;
import senn.nima.entities.AppBookDetail;
import senn.nima.entities.HotBook;
import senn.nima.entities.KeyValue;
import senn.nima.entities.constant.GenderConstant;
import senn.nima.local.CommonLocal;
import senn.nima.local.SearchRecommendLocal;
import senn.nima.pullrefresh.PullToRefreshBase;
import senn.nima.pullrefresh.PullToRefreshBase.OnRefreshListener;
import senn.nima.pullrefresh.PullToRefreshListView;
import senn.nima.utils.HtmlUtil;

public class SearchFragment extends StatefulFragment {

	/**
	 * Message codes each map to exactly one parse method in the handler switch.
	 */
	private static final int HANDLER_HOT_TXT = 2;
	private static final int HANDLER_PARSE_DATA = 3;
	private static final int HANDLER_PARSE_MORE_DATA = 4;
	private static final int HANDLER_HOT_IMG = 1;

	private GridView gvTxt;
	private EditText etSearch;
	private MainActivity pActivity;
	private ImageView searchBtn, clearWord;
	private BookDetailListAdapter resultAdapter;
	private PullToRefreshListView pullToRefreshListView;
	
	/**
	 * Holds the current query read by searchBook. It is reset to null whenever the field is
	 * cleared or the results view is left.
	 */
	private String key = null;
	/**
	 * Overwritten from CommonLocal in initViews before any fetch uses it.
	 */
	private int sex = GenderConstant.FEMALE;

	private View resultLayout, noDataView, imgPanel, txtPanel;
	private CommonAdapter<HotBook> hotImgadapter;
	private CommonAdapter<KeyValue> txtAdapter;
	private ListView lvImg;

	/**
	 * Dispatches worker results by msg.what. When isFinishing() reports true, the payload is
	 * dropped and only the dialog is dismissed.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				pActivity.DialogDismiss();
			} else {
				switch (msg.what) {
				case HANDLER_HOT_IMG:
					parseHotImgs((List<HotBook>) msg.obj);
					break;
				case HANDLER_HOT_TXT:
					parseKeyValues((List<KeyValue>) msg.obj);
					break;
				case HANDLER_PARSE_DATA:
					parseData((List<AppBookDetail>) msg.obj);
					break;
				case HANDLER_PARSE_MORE_DATA:
					parseMoreData((List<AppBookDetail>) msg.obj);
					break;
				}
			}
		};
	};
	private View errorView;

	@Override
	protected int setContentView() {
		return R.layout.fragment_search;
	}

	@Override
	@SuppressLint("InflateParams")
	protected void initViews(View rootView) {
		super.initViews(rootView);

		sex = CommonLocal.getInstance().getSex();
		pActivity = (MainActivity) getActivity();
		etSearch = (EditText) rootView.findViewById(R.id.searchKey);
		etSearch.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				if (s != null && !TextUtils.isEmpty(s)) {
					clearWord.setVisibility(View.VISIBLE);
				} else {
					key = null;
					clearWord.setVisibility(View.GONE);
				}
			}
		});
		etSearch.setOnKeyListener(new OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key release triggers a search, so one Enter press runs one search.
				// Returning true consumes the event.
				if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_UP) {
					searchBtn.performClick();
					return true;
				}
				return false;
			}
		});

		clearWord = (ImageView) rootView.findViewById(R.id.clearWord);
		clearWord.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing returns the screen to the recommendation list without touching loaded
				// results.
				key = null;
				etSearch.setText(null);
				lvImg.setVisibility(View.VISIBLE);
				resultLayout.setVisibility(View.GONE);
			}
		});

		searchBtn = (ImageView) rootView.findViewById(R.id.buttonsearch);
		searchBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The trimmed text becomes the query. A blank query only shows a toast and starts
				// no fetch.
				key = etSearch.getText().toString().trim();
				if (StringUtil.isBlank(key)) {
					Toast.makeText(getActivity(), getString(R.string.key_is_null_hint), Toast.LENGTH_SHORT).show();
				} else {
					// Status views are hidden before the first-page load. The dialog shown here is
					// dismissed by parseData.
					lvImg.setVisibility(View.GONE);
					noDataView.setVisibility(View.GONE);
					errorView.setVisibility(View.GONE);
					pActivity.DialogShow();
					searchBook(false);
				}
			}
		});

		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View headerView = inflater.inflate(R.layout.search_commend, null);

		txtPanel = headerView.findViewById(R.id.txtPanel);
		imgPanel = headerView.findViewById(R.id.imgPanel);

		lvImg = (ListView) rootView.findViewById(R.id.hotBook);
		// Passing false makes the header unselectable, but it still occupies position 0 of lvImg.
		lvImg.addHeaderView(headerView, null, false);
		hotImgadapter = new CommonAdapter<HotBook>(getActivity(), R.layout.search_book_list_item) {

			@Override
			public void convert(ViewHolder holder, HotBook obj, int position) {
				holder.setText(R.id.bookName, obj.getName());
				holder.setText(R.id.bookAuthor, obj.getAuthor());
				holder.setText(R.id.bookDesc, obj.getIntroduction());
				holder.setImageByUrl(R.id.bookCover, obj.getCover());
			}
		};
		lvImg.setAdapter(hotImgadapter);
		lvImg.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				// the list has a header view, so positions are shifted by one
				goToBookDetail(hotImgadapter.getItem(position - 1).getBookId());
			}
		});

		gvTxt = (GridView) headerView.findViewById(R.id.hotTxt);
		txtAdapter = new CommonAdapter<KeyValue>(getActivity(), R.layout.fragment_searchhot_itemtxt) {

			@Override
			public void convert(ViewHolder holder, KeyValue obj, int position) {
				((TextView) holder.getConvertView()).setText(obj.getValue());
			}
		};
		gvTxt.setAdapter(txtAdapter);
		gvTxt.setOnItemClickListener(new OnItemClickListener() {

			// Tapping a keyword fills the field and runs the same path as the search button.
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				etSearch.setText(txtAdapter.getItem(position).getValue());
				searchBtn.performClick();
			}
		});

		pullToRefreshListView = new PullToRefreshListView(getActivity());
		pullToRefreshListView.setScrollLoadEnabled(true);
		pullToRefreshListView.setPullLoadEnabled(false);
		ListView lvResult = pullToRefreshListView.getRefreshableView();
		resultAdapter = new BookDetailListAdapter(getActivity());
		lvResult.setAdapter(resultAdapter);
		int padding = getResources().getDimensionPixelSize(R.dimen.standard_horizontal_padding);
		// Only horizontal padding is applied; top and bottom stay 0.
		lvResult.setPadding(padding, 0, padding, 0);
		lvResult.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				goToBookDetail(resultAdapter.getItem(position).getBookId());
			}
		});

		resultLayout = rootView.findViewById(R.id.result);
		FrameLayout container = (FrameLayout) resultLayout.findViewById(R.id.container);
		container.addView(pullToRefreshListView);
		noDataView = resultLayout.findViewById(R.id.no_data);
		errorView = resultLayout.findViewById(R.id.error);
		// Retrying goes through the search button, so it re-reads and re-trims the current text.
		errorView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				errorView.setVisibility(View.GONE);
				searchBtn.performClick();
			}
		});

		// A pull-down reloads page 1 and replaces results. A pull-up fetches the next page and
		// appends it.
		pullToRefreshListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
				searchBook(false);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> pullToRefreshBase) {
				searchBook(true);
			}
		});
	}

	@Override
	protected void prepareData() {
		super.prepareData();
		pActivity.DialogShow();
		loadCommend();
	}

	/**
	 * Starts two independent threads, one for keywords and one for hot books. Each posts the
	 * cached list first when its adapter is still empty and the cache is non-empty, then fetches
	 * fresh data. In finally, each always posts what it holds and writes it back to the cache. If
	 * the fetch throws, the held value is the cached list or null.
	 */
	private void loadCommend() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				List<KeyValue> keyValues = null;
				try {
					if (txtAdapter.getCount() == 0) {
						keyValues = SearchRecommendLocal.getInstance().getKeyValues();
						if (keyValues != null && !keyValues.isEmpty()) {
							handler.sendMessage(handler.obtainMessage(HANDLER_HOT_TXT, keyValues));
						}
					}

					keyValues = BookUtils.getHotSearchKeys(sex);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// A null or empty post here leaves existing adapter data in place, because
					// parseKeyValues only hides the panel when nothing is shown.
					handler.sendMessage(handler.obtainMessage(HANDLER_HOT_TXT, keyValues));
					SearchRecommendLocal.getInstance().setKeyValues(keyValues);
				}
			}
		}).start();

		new Thread(new Runnable() {

			@Override
			public void run() {
				List<HotBook> hotBooks = null;
				try {
					if (hotImgadapter.getCount() == 0) {
						hotBooks = SearchRecommendLocal.getInstance().getHotImgs();
						if (hotBooks != null && !hotBooks.isEmpty()) {
							handler.sendMessage(handler.obtainMessage(HANDLER_HOT_IMG, hotBooks));
						}
					}

					hotBooks = BookUtils.getHotBooks(sex);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					handler.sendMessage(handler.obtainMessage(HANDLER_HOT_IMG, hotBooks));
					SearchRecommendLocal.getInstance().setHotImgs(hotBooks);
				}
			}
		}).start();
	}

	/**
	 * Page 1 is used for a fresh search. Load-more asks for one past Common.GetPageCount of the
	 * loaded count with a page size of 20.
	 */
	private void searchBook(final boolean isLoadMore) {
		new Thread(new Runnable() {

			public void run() {
				List<AppBookDetail> list = null;
				try {
					int page = 1;
					if (isLoadMore) {
						page = Common.GetPageCount(resultAdapter.getCount(), 20) + 1;
					}

					list = BookUtils.getBookList(page, key);

					if (list != null && !list.isEmpty()) {
						for (AppBookDetail bookDetail : list) {
							// Introductions are converted from HTML to plain text on the worker
							// thread before posting.
							bookDetail.setIntroduction(HtmlUtil.getTextFromHtml(bookDetail.getIntroduction()));
						}
					}

					if (isLoadMore) {
						handler.sendMessage(handler.obtainMessage(HANDLER_PARSE_MORE_DATA, list));
					} else {
						handler.sendMessage(handler.obtainMessage(HANDLER_PARSE_DATA, list));
					}
				} catch (Exception e) {
					e.printStackTrace();
					if (isLoadMore) {
						handler.sendMessage(handler.obtainMessage(HANDLER_PARSE_MORE_DATA, list));
					} else {
						handler.sendMessage(handler.obtainMessage(HANDLER_PARSE_DATA, list));
					}
				} catch (Throwable e) {
					if (isLoadMore) {
						handler.sendMessage(handler.obtainMessage(HANDLER_PARSE_MORE_DATA, list));
					} else {
						handler.sendMessage(handler.obtainMessage(HANDLER_PARSE_DATA, list));
					}
				}
			}
		}).start();
	}

	/**
	 * Sorts the first-page result into three states: null shows the error view, empty shows the
	 * no-data view, and anything else replaces the adapter contents. The pull-down is always
	 * marked complete and the dialog dismissed, whichever state applies.
	 */
	private void parseData(List<AppBookDetail> searchResult) {
		lvImg.setVisibility(View.GONE);
		resultLayout.setVisibility(View.VISIBLE);

		if (searchResult == null) {
			noDataView.setVisibility(View.GONE);
			pullToRefreshListView.setVisibility(View.GONE);
			errorView.setVisibility(View.VISIBLE);
		} else if (searchResult.isEmpty()) {
			pullToRefreshListView.setVisibility(View.GONE);
			errorView.setVisibility(View.GONE);
			noDataView.setVisibility(View.VISIBLE);
		} else {
			errorView.setVisibility(View.GONE);
			noDataView.setVisibility(View.GONE);
			pullToRefreshListView.setVisibility(View.VISIBLE);

			// More pages are assumed only when exactly 20 items came back. For example, 13 items
			// turns paging off.
			pullToRefreshListView.setHasMoreData(searchResult.size() == 20);
			pullToRefreshListView.setLastUpdatedLabel(Function.getCurrentDate());
			resultAdapter.replace(searchResult);
		}

		pullToRefreshListView.onPullDownRefreshComplete();

		pActivity.DialogDismiss();
	}

	/**
	 * A null list shows a toast and leaves hasMoreData unchanged, so a later pull-up can retry. An
	 * empty list stops paging. Otherwise the items are appended, and paging continues only on a
	 * full page of 20.
	 */
	private void parseMoreData(List<AppBookDetail> list) {
		if (list == null) {
			showToast("加载数据失败，可能是网络问题");
		} else if (list.isEmpty()) {
			pullToRefreshListView.setHasMoreData(false);

		} else {
			pullToRefreshListView.setHasMoreData(list.size() == 20);
			resultAdapter.append(list);
		}

		pullToRefreshListView.onPullUpRefreshComplete();
	}

	private void goToBookDetail(int bid) {
		Intent intent = new Intent(getActivity(), BookDetailActivity.class);
		// The book id is sent as an int extra.
		intent.putExtra("bid", bid);
		startActivity(intent);
	}

	/**
	 * Returns true when it consumed a back press by leaving the results view and resetting the
	 * query. Returns false to let the caller handle the press.
	 */
	public boolean isBack() {
		if (resultLayout.getVisibility() == View.VISIBLE) {
			key = null;
			etSearch.setText(null);
			clearWord.setVisibility(View.GONE);
			resultLayout.setVisibility(View.GONE);
			lvImg.setVisibility(View.VISIBLE);
			return true;
		}
		return false;
	}

	/**
	 * A non-empty list replaces the hot books. A null or empty list hides the panel only when
	 * nothing is shown yet, so cached books survive a failed refresh. The list is made visible
	 * only while results are hidden, and it is scrolled back to the top.
	 */
	private void parseHotImgs(List<HotBook> hotBooks) {
		if (hotBooks != null && !hotBooks.isEmpty()) {
			hotImgadapter.setData(hotBooks);
			imgPanel.setVisibility(View.VISIBLE);

			lvImg.setVisibility(resultLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			if (lvImg.getScrollY() > 0) {
				lvImg.scrollTo(0, 0);
			}
		} else if (hotImgadapter.getCount() == 0) {
			imgPanel.setVisibility(View.GONE);
		}

		pActivity.DialogDismiss();
	}

	private void parseKeyValues(List<KeyValue> keyValues) {
		// Keywords follow the same replace-or-keep rule as parseHotImgs.
		if (keyValues != null && !keyValues.isEmpty()) {
			txtAdapter.setData(keyValues);
			txtPanel.setVisibility(View.VISIBLE);

			lvImg.setVisibility(resultLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
			if (lvImg.getScrollY() > 0) {
				lvImg.scrollTo(0, 0);
			}
		} else if (txtAdapter.getCount() == 0) {
			txtPanel.setVisibility(View.GONE);
		}

		pActivity.DialogDismiss();
	}
	
	@Override
	public void onDestroy() {
		// Dismisses the dialog and drops messages already queued on the handler before the
		// fragment is destroyed.
		pActivity.DialogDismiss();
		handler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
}

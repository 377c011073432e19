/*
 * Shows one book-store channel, picked by the "sclass" argument (1 to 4), as a hot-books list and
 * a new-books grid built from index data. After prepareData, the next onResume reads cached data
 * for the channel on a worker thread and posts it to the handler. The handler shows that cache if
 * it is non-empty, then in every case calls loadData. loadData fetches from the network, stores
 * the result in BookStoreLocal and posts it back to parseData. isFirst records whether the cache
 * was empty, which tells parseData whether to switch between the error, no-data and content views
 * or only refill the lists.
 */
package senn.nima.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import java.util.List;

import senn.nima.BookDetailActivity;
import senn.nima.MainActivity;
import senn.nima.R;
import senn.nima.adapter.BookGridAdapter;
import senn.nima.adapter.CommonAdapter;
import senn.nima.adapter.ViewHolder;
import senn.nima.component.BookUtils;
import senn.nima.component.Function;
import senn.nima.entities.AppBookIndex;
import senn.nima.entities.AppRecommend;
import senn.nima.entities.constant.GenderConstant;
import senn.nima.local.BookStoreLocal;
import senn.nima.pullrefresh.PullToRefreshBase;
import senn.nima.pullrefresh.PullToRefreshScrollView;

public class BookStoreFragment extends StatefulFragment implements AdapterView.OnItemClickListener {
	private static final String TAG = BookStoreFragment.class.getSimpleName();
	
	/**
	 * Message codes that the handler dispatches on: network results go to parseData, and cached
	 * results go to the first-load branch.
	 */
	private static final int HANDLER_FILLING_DATA = 1;
	private static final int HANDLER_FIRST_LOAD_DATA = 3;
	
	private MainActivity pActivity;
	
	private RadioGroup rgMenu;
	private PullToRefreshScrollView pullToRefreshScrollView;
	private View newRecommendPanel, hotRecommendPanel;
	private View noDataView, errorView;
	
	private BookGridAdapter adapterNew;
	private CommonAdapter<AppRecommend> adapterHot;
	
	/**
	 * Channel number read from the arguments; checkChannel and the sex mapping use the values 1 to
	 * 4.
	 */
	private int sClass;
	/**
	 * Set by the handler: true when the cache had nothing to show, so the next network result must
	 * choose which view is visible.
	 */
	private boolean isFirst = false;
	/**
	 * Set by prepareData and cleared by firstLoad, so the cache load runs once for each
	 * prepareData, not on every resume.
	 */
	private boolean isLoad = false;
	private boolean isShowDialog = true;
	
	private int sex = GenderConstant.MALE;
	/**
	 * True while checkChannel checks a radio button from code, so the listener ignores that change
	 * instead of navigating again.
	 */
	private boolean isAbort = true;

	@Override
	protected int setContentView() {
		return R.layout.fragment_book_store;
	}

	@SuppressLint("InflateParams")
	@Override
	protected void initViews(View rootView) {
		super.initViews(rootView);
		
		pActivity = (MainActivity)getActivity();
		sClass = getArguments().getInt("sclass");
		isShowDialog = getArguments().getBoolean("isShowDialog", true);
		
		rgMenu = (RadioGroup)rootView.findViewById(R.id.top_group);
		checkChannel();
		rgMenu.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Programmatic checks also fire this listener; isAbort is true during them, which
				// stops a loop through gotoStore.
				if(!isAbort){
					int sclass;
					switch(checkedId) {
					case R.id.radio_s_1:
						sclass = 1;
						break;
					case R.id.radio_s_2:
						sclass = 2;
						break;
					case R.id.radio_s_3:
						sclass = 3;
						break;
					case R.id.radio_s_4:
						sclass = 4;
						break;
					default:
						return;
					}
					
					((MainActivity)getActivity()).gotoStore(sclass);
					// sClass has not changed, so this puts this fragment's own button back as the
					// checked one after handing off to MainActivity.
					checkChannel();
				}
			}
		});
		
		noDataView = rootView.findViewById(R.id.no_data);
		errorView = rootView.findViewById(R.id.error);
		// Tapping the error view hides it and retries the network load. The cache is not consulted
		// again.
		errorView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				errorView.setVisibility(View.GONE);
				loadData();
			}
		});
		
		LayoutInflater inflater = (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View contentView = inflater.inflate(R.layout.fragment_book_store_content, null);
		// The content layout is inflated into the ScrollView inside the pull wrapper, and the
		// wrapper is added to the container. Pulling down refetches from the network; pulling up
		// does nothing.
		pullToRefreshScrollView = new PullToRefreshScrollView(getActivity());
		pullToRefreshScrollView.getRefreshableView().addView(contentView);
		pullToRefreshScrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				loadData();
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
			}
		});
		
		FrameLayout pLayout = (FrameLayout)rootView.findViewById(R.id.container);
		pLayout.addView(pullToRefreshScrollView);
		
		hotRecommendPanel = contentView.findViewById(R.id.hot_recommend_panel);
		ListView hotRecommendView = (ListView)hotRecommendPanel.findViewById(R.id.hot_recommend_view);
		adapterHot = new CommonAdapter<AppRecommend>(getActivity(), R.layout.book_list_img_item) {
			@Override
			public void convert(ViewHolder holder, AppRecommend obj, int position) {
				holder.setText(R.id.bookName, obj.name);
				holder.setText(R.id.bookAuthor, obj.author);
				holder.setText(R.id.bookDesc, obj.introduction);
				holder.setImageByUrl(R.id.bookCover, obj.cover);
			}
		};
		hotRecommendView.setAdapter(adapterHot);
		hotRecommendView.setOnItemClickListener(this);
		
		newRecommendPanel = contentView.findViewById(R.id.new_recommend_panel);
		GridView newRecommendView = (GridView)newRecommendPanel.findViewById(R.id.new_recommend_view);
		adapterNew = new BookGridAdapter(getActivity());
		newRecommendView.setAdapter(adapterNew);
		newRecommendView.setOnItemClickListener(this);
		
		// Maps channel to sex: 4 gives MISC, 3 gives FEMALE, 1 gives MALE; channel 2 keeps the default MALE.
		if (sClass == 4) {
			sex = GenderConstant.MISC;
		}
		else if (sClass == 3) {
			sex = GenderConstant.FEMALE;
		}
		else if (sClass == 1) {
			sex = GenderConstant.MALE;
		}
	}

	/**
	 * If sClass is outside 1 to 4, no button is checked. isAbort is still reset to false, which
	 * re-enables the listener.
	 */
	private void checkChannel() {
		isAbort = true;
		switch (sClass) {
		case 1:
			rgMenu.check(R.id.radio_s_1);
			break;
		case 2:
			rgMenu.check(R.id.radio_s_2);
			break;
		case 3:
			rgMenu.check(R.id.radio_s_3);
			break;
		case 4:
			rgMenu.check(R.id.radio_s_4);
			break;
		}
		isAbort = false;
	}
	
	@Override
	protected void prepareData() {
		super.prepareData();
		isLoad = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		firstLoad();
	}

	/**
	 * Hides all three views until data arrives. The progress dialog appears if the argument asked
	 * for it or if MainActivity reports its menu as showing.
	 */
	private void firstLoad() {
		if(isLoad){
			isLoad = false;
			
			noDataView.setVisibility(View.GONE);
			errorView.setVisibility(View.GONE);
			pullToRefreshScrollView.setVisibility(View.GONE);
			
			if(isShowDialog || ((MainActivity)getActivity()).isMenuShowing())
				pActivity.DialogShow();
			
			new Thread(new Runnable() {
	            @Override
	            public void run() {
	            	try {
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
	            	// The cached list for this channel, possibly null or empty, travels to the
	            	// handler's first-load branch on the main thread.
	            	handler.sendMessage(handler.obtainMessage(HANDLER_FIRST_LOAD_DATA, BookStoreLocal.getInstance().getBookStoreData(sClass)));
	            }
			}).start();
		}
	}
	
	private void loadData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				// bookAll stays null if the fetch throws. The finally block then still posts, so
				// parseData runs for failures as well as successes.
				List<AppBookIndex> bookAll = null;
				try {
					bookAll = BookUtils.getBooksAtIndexPage(String.valueOf(sClass));
					BookStoreLocal.getInstance().setBookStoreData(sClass, bookAll);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					handler.sendMessage(handler.obtainMessage(HANDLER_FILLING_DATA, bookAll));
				}
			}
		}).start();
	}
	
	/**
	 * When isFirst is true, a null result shows the error view, an empty list shows the no-data
	 * view and anything else shows content. Otherwise only a non-empty result refills the lists,
	 * and a failed refresh keeps what is already shown. In every case the dialog and the pull
	 * animation end.
	 */
	private void parseData(Object object) {
		List<AppBookIndex> bookAll = (List<AppBookIndex>)object;
		
		if(isFirst){
			if(bookAll == null){
				noDataView.setVisibility(View.GONE);
				pullToRefreshScrollView.setVisibility(View.GONE);
				errorView.setVisibility(View.VISIBLE);
				refreshData();
			} else if(bookAll.isEmpty()){
				errorView.setVisibility(View.GONE);
				pullToRefreshScrollView.setVisibility(View.GONE);
				noDataView.setVisibility(View.VISIBLE);
			} else {
				noDataView.setVisibility(View.GONE);
				errorView.setVisibility(View.GONE);
				pullToRefreshScrollView.setVisibility(View.VISIBLE);
				fillingData(bookAll);
			}
		} else if(bookAll != null && !bookAll.isEmpty()){
			fillingData(bookAll);
		}
		
		pActivity.DialogDismiss();
		pullToRefreshScrollView.onPullDownRefreshComplete();
		pullToRefreshScrollView.setLastUpdatedLabel(Function.getCurrentDate());
	}

	/**
	 * Entries with order 1 fill the hot list and order 2 the new grid; other orders are skipped.
	 * emptyCount counts order 1 or 2 entries whose list is empty.
	 */
	private void fillingData(List<AppBookIndex> bookAll) {
		int emptyCount = 0;
		for (AppBookIndex bookIndex : bookAll) {
			switch (bookIndex.getOrder()) {
			case 1:
				if (bookIndex.getImgCommend().size() != 0) {
					hotRecommendPanel.setVisibility(View.VISIBLE);
					adapterHot.setData(bookIndex.getImgCommend());
				} else {
					hotRecommendPanel.setVisibility(View.GONE);
					emptyCount++;
				}
				break;
			case 2:
				if (bookIndex.getImgCommend().size() != 0) {
					newRecommendPanel.setVisibility(View.VISIBLE);
					adapterNew.setData(bookIndex.getImgCommend());
				} else {
					newRecommendPanel.setVisibility(View.GONE);
					emptyCount++;
				}
				break;
			}
		}

		// The threshold depends on the channel. With sClass 1, five order-1 or order-2 entries
		// with empty lists switch to the no-data view, and four do not. With sClass 4, four are
		// enough.
		if ((emptyCount == 5 && sClass != 4) || (emptyCount == 4 && sClass == 4)) {
			pullToRefreshScrollView.setVisibility(View.GONE);
			noDataView.setVisibility(View.VISIBLE);
			refreshData();
		} else {
			noDataView.setVisibility(View.GONE);
			pullToRefreshScrollView.setVisibility(View.VISIBLE);
			// After a refill the scroll view returns to the top, so the new content is seen from
			// its start.
			if (pullToRefreshScrollView.getRefreshableView().getScrollY() > 0)
				pullToRefreshScrollView.getRefreshableView().scrollTo(0, 0);
		}
	}
	
	@Override
	protected void updateViews() {
		super.updateViews();
		if(sClass == 4){
		}
	}

	/**
	 * The clicked view's id picks the adapter to read from. bid stays -1 for any other view, and
	 * then no activity starts.
	 */
	@Override
	public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
		int bid = -1;
		switch (adapterView.getId()) {
		case R.id.hot_recommend_view:
			bid = adapterHot.getItem(position).bookId;
			break;
		case R.id.new_recommend_view:
			bid = adapterNew.getItem(position).bookId;
			break;
		}
		if(bid != -1){
			Intent intent = new Intent(getActivity(), BookDetailActivity.class);
			intent.putExtra("bid", bid);
			getActivity().startActivity(intent);
		}
	}
	
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
	    @Override
		public void handleMessage(Message msg) {
	    	// Once the host is finishing, messages only dismiss the dialog and touch no views.
	    	if(!isFinishing()){
				switch(msg.what) {
					case HANDLER_FILLING_DATA:
						parseData(msg.obj);
						break;
					case HANDLER_FIRST_LOAD_DATA:
						List<AppBookIndex> book = (List<AppBookIndex>)msg.obj;
						// On a cache hit the cached lists show at once and the dialog closes. On a
						// miss the content stays hidden and isFirst makes parseData choose the
						// view. Both paths go on to fetch fresh data.
						if(book != null && !book.isEmpty()){
							isFirst = false;
							pullToRefreshScrollView.setVisibility(View.VISIBLE);
							fillingData(book);
							pActivity.DialogDismiss();
						} else {
							isFirst = true;
							pullToRefreshScrollView.setVisibility(View.GONE);
						}
						loadData();
						break;
				}
	    	} else {
	    		pActivity.DialogDismiss();
	    	}
	    }
	};
	
	@Override
	public void onDetach() {
		// Drops any messages still queued so they are not handled after detach.
		handler.removeCallbacksAndMessages(null);
		super.onDetach();
	}
}

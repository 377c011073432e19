/*
 * Shows the user's bookshelf as a pull-to-refresh grid built from DbHelper's favourites list. An
 * empty ShelfEntity appended at the end acts as a tile that opens the book store. While
 * CommonLocal's isGetComment flag is set, initBookshelf starts a worker that fetches hot books for
 * the stored sex and writes them to the shelf. The worker then posts HANDLER_LOAD_BOOK so the grid
 * is rebuilt. A long press enters multi-select mode. In that mode the delete button, after
 * confirmation, removes the selected books from the database and from CatalogLocal, and isEditor
 * leaves the mode.
 */
package senn.nima.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.SparseIntArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import senn.nima.BookDetailActivity;
import senn.nima.MApplication;
import senn.nima.MainActivity;
import senn.nima.R;
import senn.nima.ReadActivity;
import senn.nima.adapter.BookshelfAdapter;
import senn.nima.component.BookUtils;
import senn.nima.component.Function;
import senn.nima.entities.HotBook;
import senn.nima.entities.ShelfEntity;
import senn.nima.local.CatalogLocal;
import senn.nima.local.CommonLocal;
import senn.nima.pullrefresh.PullToRefreshBase;
import senn.nima.pullrefresh.PullToRefreshGridView;
import senn.nima.readhelper.DbHelper;
import senn.nima.utils.MyUtil;
import senn.nima.widget.CommonDialog;
import senn.nima.widget.HintDialog;

public class BookshelfFragment extends StatefulFragment implements View.OnClickListener, BookshelfAdapter.DeletedListener, BookshelfAdapter.ImageLoaderListener {
	private static final int HANDLER_LOAD_BOOK = 1;
	private static final int HANDLER_LOAD_TEXT = 2;
	private static final int HANDLER_RELOAD = 3;
	
	private CommonDialog dialogBox;
	private PullToRefreshGridView pullToRefreshGridView;
	private BookshelfAdapter adapter;
	private DbHelper dbhelper;
	private View delView;
	private Button btnDelete;
	/**
	 * isGetCommend stays true, both here and in CommonLocal, until one hot-book fetch returns a
	 * non-empty list. isFirst mirrors CommonLocal's first-bookshelf flag.
	 */
	private boolean isGetCommend, isFirst;
	/**
	 * Becomes true only when the grid's posted runnable runs; before that, initBookshelf leaves
	 * the adapter unfilled.
	 */
	private boolean isInit;

	@Override
	protected int setContentView() {
		return R.layout.fragment_bookfav;
	}
	
	@Override
	protected void initViews(View rootView) {
		super.initViews(rootView);
		dbhelper = DbHelper.Instance(getActivity());
		isGetCommend = CommonLocal.getInstance().isGetComment();
		isFirst = CommonLocal.getInstance().isFirstBookshelf();
		
		pullToRefreshGridView = new PullToRefreshGridView(getActivity());
		pullToRefreshGridView.setPullRefreshEnabled(true);
		pullToRefreshGridView.setPullLoadEnabled(false);
		pullToRefreshGridView.setScrollLoadEnabled(false);
		
		GridView gridView = pullToRefreshGridView.getRefreshableView();
		adapter = new BookshelfAdapter(getActivity());
		adapter.setDeletedListener(this);
		gridView.setAdapter(adapter);
		
		// Converts 12 dp to pixels for the grid's left and right padding.
		int padding = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
		gridView.setPadding(padding, 0, padding, 0);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				ShelfEntity shelfEntity = adapter.getItem(position);
				// A book id of 0 marks the placeholder tile that initBookshelf appends.
				if(shelfEntity.getBookid() == 0){
					((MainActivity)getActivity()).showBookStore();
				}else{
					Intent intent = new Intent();
					intent.putExtra("bid", shelfEntity.getBookid());
					// A positive chapter id means the book has reading progress, so it opens in
					// ReadActivity with the chapter and book details. Other books open on the
					// detail page.
					if (shelfEntity.getChapterid() > 0) {
						intent.putExtra("cid", shelfEntity.getChapterid());
						intent.putExtra("cover", shelfEntity.getImageurl());
						intent.putExtra("author", shelfEntity.getAuthor());
						intent.putExtra("bname", shelfEntity.getBookname());
						intent.putExtra("lastChapterId", shelfEntity.getNewChapterId());
						intent.putExtra("continueread", true);
						intent.setClass(getActivity(), ReadActivity.class);
					} else {
						intent.setClass(getActivity(), BookDetailActivity.class);
					}
					startActivity(intent);
				}
			}
		});
		
		gridView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> adapterView, View view, int position, long id) {
				ShelfEntity shelfEntity = adapter.getItem(position);
				// The placeholder has id 0, so it cannot start a selection, and a long press while
				// already selecting does nothing. Returning true consumes the press so no click
				// follows.
				if(shelfEntity.getId() != 0 && !adapter.isMul()){
					// Pull refresh is disabled while selecting; isEditor turns it back on.
					pullToRefreshGridView.setPullRefreshEnabled(false);
					adapter.setMul(true, position);
					btnDelete.setText(String.format(getString(R.string.delete), adapter.getDeleteArray().size()));
					adapter.notifyDataSetChanged();
					delView.setVisibility(View.VISIBLE);
					((MainActivity)getActivity()).toEditorModel(true);
					return true;
				}
				return false;
			}
		});
		
		// The first fill waits for this posted runnable, which sets isInit and then loads the
		// shelf.
		gridView.post(new Runnable() {
			@Override
			public void run() {
				isInit = true;
				initBookshelf();
			}
		});
		
		delView = rootView.findViewById(R.id.delLayout);
		btnDelete = (Button) rootView.findViewById(R.id.btnDelete);
		btnDelete.setOnClickListener(this);
		rootView.findViewById(R.id.btnCancel).setOnClickListener(this);

		pullToRefreshGridView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<GridView> refreshView) {
				beforeRefreshDate = new Date();
				// Posts the reload message with true, which ends the pull animation and then
				// rebuilds the shelf.
				handler.sendMessage(handler.obtainMessage(HANDLER_RELOAD, true));
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<GridView> refreshView) {
			}
		});

		FrameLayout pLayout = (FrameLayout)rootView.findViewById(R.id.container);
		pLayout.addView(pullToRefreshGridView);
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Reloads only when the global change flag is set and this fragment is visible, laid out
		// and prepared. The flag is cleared before the reload.
		if(MApplication.isBookshelfChange && !isHidden() && isInitViews() && isPreparedData()){
			MApplication.isBookshelfChange = false;
			MyUtil.log("onResume");
			initBookshelf();
		}
	}

	@Override
	protected void prepareData() {
		super.prepareData();
		// The flag is cleared here because prepareData rebuilds the shelf anyway.
		MApplication.isBookshelfChange = false;
		if(!isFinishing()){
			if(isFirst)
				adapter.isFirst(this);
			initBookshelf();
			loadText();
		}
	}
	
	/**
	 * The hot-book fetch is tried on every call until it succeeds once. When isInit is set, the
	 * grid gets the favourites plus one placeholder at the end.
	 */
	private void initBookshelf(){
		if(!isFinishing()){
			if(isGetCommend){
				loadBookData();
			}
			if(isInit){
				MyUtil.log("initBookshelf");
				List<ShelfEntity> shelfEntities = dbhelper.getShelfListFav();
				shelfEntities.add(new ShelfEntity());
				adapter.setData(shelfEntities);
			}
		}
	}
	
	private void loadBookData() {
		MyUtil.log("loadBookData");
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<HotBook> list = BookUtils.getHotBooks(CommonLocal.getInstance().getSex());
				if (list != null && !list.isEmpty()) {
					// Both the field and the stored flag are cleared only after a non-empty
					// result, so a failed or empty fetch is tried again on the next initBookshelf.
					isGetCommend = false;
					CommonLocal.getInstance().setGetComment(false);
					for (HotBook hotBook : list) {
						dbhelper.setBookShelf(hotBook.getBookId(), 
												hotBook.getAuthor(), 
												hotBook.getName(),
												hotBook.getFirstChapterId(),
												0, 
												"", 
												hotBook.getCover(), 
												0.1f,
												new Date(), true);
					}
					handler.sendEmptyMessage(HANDLER_LOAD_BOOK);
				}
			}
		}).start();
	}
	
	private void loadText() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				handler.sendMessage(handler.obtainMessage(HANDLER_LOAD_TEXT, new ArrayList<ShelfEntity>()));
			}
		}).start();
	}
	
	/**
	 * Returns false when not in multi-select mode. Otherwise it leaves the mode, hides the delete
	 * bar, restores pull refresh and returns true, so callers can tell whether the call consumed
	 * the action.
	 */
	public boolean isEditor(){
		if(!adapter.isMul())
			return false;
		
		adapter.setMul(false);
		adapter.notifyDataSetChanged();
		delView.setVisibility(View.GONE);
		((MainActivity)getActivity()).toEditorModel(false);
		pullToRefreshGridView.setPullRefreshEnabled(true);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnDelete:
				// With nothing selected, a toast is shown instead of the confirmation dialog.
				if(adapter.getDeleteArray().size() == 0){
					showToast("请选择书籍");
					return;
				}
				// The confirmation dialog is created on first use and reused afterwards.
				if(dialogBox == null){
					dialogBox = new CommonDialog(getActivity(), new View.OnClickListener(){
						@Override
						public void onClick(View v) {
							if (v.getId() == R.id.btn_ok) {
								List<ShelfEntity> list = new ArrayList<ShelfEntity>();
								SparseIntArray array = adapter.getDeleteArray();
								// Keys of the delete array are adapter positions and values are
								// shelf ids. The items are gathered before removeMul so each
								// position still points at its entity.
								for (int i = 0, j = array.size(); i < j; i++) {
									int id = array.valueAt(i);
									list.add(adapter.getItem(array.keyAt(i)));
									dbhelper.deleteShelf(id);
									CatalogLocal.getInstance().remove(id);
								}
								adapter.removeMul(list);
								isEditor();
								dialogBox.dismiss();
							} else {
								dialogBox.dismiss();
							}
						}
					});
					
					dialogBox.setMessages(R.string.msg_delete_collect);
				}
				
				dialogBox.show();
				break;
			case R.id.btnCancel:
				isEditor();
				break;
			default:
				// Other clicks come from views whose tag holds a book id as an Integer, and open
				// that book's detail page.
				int bookId = (Integer)v.getTag();
				Intent intent = new Intent();
				intent.putExtra("bid", bookId);
				intent.setClass(getActivity(), BookDetailActivity.class);
				startActivity(intent);
				break;
		}
	}
	
	@Override
	public void onDetach() {
		handler.removeCallbacksAndMessages(null);
		super.onDetach();
	}

	@Override
	public void update(int size) {
		btnDelete.setText(String.format(getString(R.string.delete), size));
	}

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(!isFinishing()){
				switch (msg.what) {
					case HANDLER_RELOAD:
						pullToRefreshGridView.onPullDownRefreshComplete();
						pullToRefreshGridView.setLastUpdatedLabel(Function.getCurrentDate());
						// The Boolean in the message decides whether the shelf is rebuilt after
						// the pull finishes.
						if((Boolean)msg.obj)
							initBookshelf();
						break;
					case HANDLER_LOAD_BOOK:
						initBookshelf();
						break;
				}
			}
		}
	};

	@Override
	public void show() {
		if(!isFinishing()){
			if(!((MainActivity)getActivity()).isMenuShowing()){
				isFirst = false;
				CommonLocal.getInstance().setFirstBookshelf(false);
				new HintDialog(getActivity()).show();
			}
			((MainActivity)getActivity()).initStore();
			Intent intent = new Intent("senn.nima.service.action.CACHEBOOK_SERVICE");
			intent.setPackage(getActivity().getPackageName());
			getActivity().startService(intent);
		}
	}
}

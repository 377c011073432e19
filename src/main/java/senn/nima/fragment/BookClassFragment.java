/*
 * Shows book categories for one gender at a time, chosen with a radio group. prepareData first
 * shows any categories cached in BookClassLocal, then initClass always fetches a fresh list on a
 * worker thread. The worker stores the list in the cache and posts it to the handler. parseData
 * then swaps views or replaces contList, and refreshList filters contList by the checked gender
 * into the adapter. isFirst records whether the screen started with no cached data, which decides
 * how a failed or empty fetch is shown.
 */
package senn.nima.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RadioGroup;

import java.util.ArrayList;
import java.util.List;

import senn.nima.BookListActivity;
import senn.nima.MainActivity;
import senn.nima.R;
import senn.nima.adapter.BookClassListAdapter;
import senn.nima.component.BookUtils;
import senn.nima.entities.AppBookClass;
import senn.nima.entities.constant.GenderConstant;
import senn.nima.local.BookClassLocal;
import senn.nima.local.CommonLocal;

public class BookClassFragment extends StatefulFragment implements RadioGroup.OnCheckedChangeListener {

	private static final int HANDLER_REFRESH = 1;

	private MainActivity pActivity;

	private View contentView;

	private View errorView;

	private View noDataView;

	private RadioGroup rgSex;

	private BookClassListAdapter adapter;

	private List<AppBookClass> contList = null;

	private boolean isFirst = false;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			pActivity.DialogDismiss();
			if (isFinishing()) {
				return;
			}
			switch (msg.what) {
				case HANDLER_REFRESH:
					parseData((List<AppBookClass>) msg.obj);
					break;
				default:
					break;
			}
		}

	};

	@Override
	protected int setContentView() {
		return R.layout.fragment_book_class;
	}

	@SuppressLint("InflateParams")
	@Override
	protected void initViews(View rootView) {
		super.initViews(rootView);
		pActivity = (MainActivity) getActivity();
		contentView = rootView.findViewById(R.id.container);
		noDataView = rootView.findViewById(R.id.no_data);
		errorView = rootView.findViewById(R.id.error);
		// Retry after a failed first load: it hides the error view, shows the dialog and fetches
		// again.
		errorView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				errorView.setVisibility(View.GONE);
				pActivity.DialogShow();
				initClass();
			}
		});

		adapter = new BookClassListAdapter(getActivity());
		ListView listView = (ListView) rootView.findViewById(R.id.listView);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
				AppBookClass abc = adapter.getItem(position);
				Intent intent = new Intent(getActivity(), BookListActivity.class);
				// Class id and gender are passed as strings, not ints, so the receiver must parse
				// them.
				intent.putExtra("bookClass", String.valueOf(abc.getClassId()));
				intent.putExtra("gender", String.valueOf(abc.getGender()));
				intent.putExtra("ctitle", abc.getName());
				startActivity(intent);
			}
		});

		rgSex = (RadioGroup) rootView.findViewById(R.id.rg_sex);
		// Any stored sex other than MALE or FEMALE selects the misc button. The listener is
		// attached after this, so the initial check does not trigger refreshList.
		if (CommonLocal.getInstance().getSex() == GenderConstant.MALE) {
			rgSex.check(R.id.rb_male);
		} else if (CommonLocal.getInstance().getSex() == GenderConstant.FEMALE) {
			rgSex.check(R.id.rb_female);
		} else {
			rgSex.check(R.id.rb_misc);
		}
		rgSex.setOnCheckedChangeListener(this);
	}

	@Override
	protected void prepareData() {
		super.prepareData();
		noDataView.setVisibility(View.GONE);
		errorView.setVisibility(View.GONE);
		contList = BookClassLocal.getInstance().getBookClasses();
		// With no cached data, the content stays hidden behind the dialog until the fetch returns.
		// With cached data, the cached list is shown at once and the fetch refreshes it.
		if (contList == null || contList.isEmpty()) {
			isFirst = true;
			contentView.setVisibility(View.GONE);
			pActivity.DialogShow();
		} else {
			isFirst = false;
			contentView.setVisibility(View.VISIBLE);
			refreshList();
		}
		initClass();
	}

	private void initClass() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<AppBookClass> list = null;
				// If getBookClass throws, list stays null and the cache is not written. The
				// finally block always posts a message, so the dialog is always dismissed.
				try {
					list = BookUtils.getBookClass();
					BookClassLocal.getInstance().setBookClasses(list);
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					handler.sendMessage(handler.obtainMessage(HANDLER_REFRESH, list));
				}
			}
		}).start();
	}

	private void parseData(List<AppBookClass> list) {
		// Error and no-data views are shown only when nothing was cached. Once cached data is on
		// screen, a null or empty fetch result leaves it as it was.
		if (isFirst) {
			if (list == null) {
				noDataView.setVisibility(View.GONE);
				contentView.setVisibility(View.GONE);
				errorView.setVisibility(View.VISIBLE);
				refreshData();
				return;
			} else if (list.isEmpty()) {
				contentView.setVisibility(View.GONE);
				errorView.setVisibility(View.GONE);
				noDataView.setVisibility(View.VISIBLE);
				return;
			}
		}
		if (list != null && !list.isEmpty()) {
			errorView.setVisibility(View.GONE);
			noDataView.setVisibility(View.GONE);
			contentView.setVisibility(View.VISIBLE);
			contList = list;
			refreshList();
		}
	}

	/**
	 * Maps the checked button to a gender code, defaulting to MALE, then keeps only classes of
	 * that gender. For example, classes with genders 1, 2, 1 and rb_male checked give two rows. It
	 * iterates contList, so that list must already be loaded.
	 */
	private void refreshList() {
		int gender;
		if (rgSex.getCheckedRadioButtonId() == R.id.rb_misc) {
			gender = GenderConstant.MISC;
		} else if (rgSex.getCheckedRadioButtonId() == R.id.rb_female) {
			gender = GenderConstant.FEMALE;
		} else {
			gender = GenderConstant.MALE;
		}
		List<AppBookClass> rList = new ArrayList<>();
		for (AppBookClass appBookClass : contList) {
			if (appBookClass.getGender() == gender) {
				rList.add(appBookClass);
			}
		}
		adapter.setData(rList);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkId) {
		refreshList();
	}

	@Override
	public void onDetach() {
		pActivity.DialogDismiss();
		// Drops any pending result so a late worker message is not handled after detach.
		handler.removeCallbacksAndMessages(null);
		contList = null;
		super.onDetach();
	}
}

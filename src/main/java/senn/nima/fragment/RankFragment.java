/*
 * Builds the ranking screen by inflating three ranking panels and stacking them in a vertical
 * container, with the panel that matches the stored gender setting placed first. Each panel has a
 * "hot" entry and a "new" entry. Tapping one opens the book list screen with the gender, an order
 * code and a title. Tapping the error view hides it and asks the host MainActivity to show its
 * dialog.
 */
package senn.nima.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import senn.nima.BookListActivity;
import senn.nima.MainActivity;
import senn.nima.R;
import senn.nima.entities.constant.GenderConstant;
import senn.nima.local.CommonLocal;

public class RankFragment extends StatefulFragment {

	private LinearLayout contentView;
	private View errorView;
	@SuppressLint("HandlerLeak")
	private MainActivity pActivity;

	@Override
	protected int setContentView() {
		return R.layout.fragment_ranking;
	}

	@Override
	@SuppressLint("InflateParams")
	protected void initViews(View rootView) {
		super.initViews(rootView);

		LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		contentView = (LinearLayout) rootView.findViewById(R.id.container);

		View maleView = inflater.inflate(R.layout.ranking_male, null);
		View femaleView = inflater.inflate(R.layout.ranking_female, null);
		View miscView = inflater.inflate(R.layout.ranking_misc, null);

		// Any value other than MALE or FEMALE falls to the last branch, which puts the misc panel
		// first.
		int sex = CommonLocal.getInstance().getSex();

		// Only the first panel added gets these params, so only it carries the bottom margin. The
		// other two get whatever defaults addView gives them.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		layoutParams.bottomMargin = getResources().getDimensionPixelSize(R.dimen.ranking_margin);

		if (sex == GenderConstant.MALE) {
			maleView.setLayoutParams(layoutParams);

			contentView.addView(maleView);
			contentView.addView(femaleView);
			contentView.addView(miscView);

		} else if (sex == GenderConstant.FEMALE) {
			femaleView.setLayoutParams(layoutParams);

			contentView.addView(femaleView);
			contentView.addView(maleView);
			contentView.addView(miscView);

		} else {
			miscView.setLayoutParams(layoutParams);

			contentView.addView(miscView);
			contentView.addView(maleView);
			contentView.addView(femaleView);
		}

		// Order code 1 is used for every "hot" entry and 2 for every "new" entry. The code is
		// passed through unchanged as the "order" extra.
		maleView.findViewById(R.id.pHotMan).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				gotoBookList(GenderConstant.MALE, 1, getString(R.string.male_hot));
			}
		});

		femaleView.findViewById(R.id.pHotGirl).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				gotoBookList(GenderConstant.FEMALE, 1, getString(R.string.female_hot));
			}
		});

		miscView.findViewById(R.id.pHotMisc).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				gotoBookList(GenderConstant.MISC, 1, getString(R.string.misc_hot));
			}
		});

		maleView.findViewById(R.id.pNewMan).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				gotoBookList(GenderConstant.MALE, 2, getString(R.string.male_new));
			}
		});

		femaleView.findViewById(R.id.pNewGirl).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				gotoBookList(GenderConstant.FEMALE, 2, getString(R.string.female_new));
			}
		});

		miscView.findViewById(R.id.pNewMisc).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				gotoBookList(GenderConstant.MISC, 2, getString(R.string.misc_new));
			}
		});

		// The cast requires the host activity to be MainActivity. Any other host throws
		// ClassCastException here.
		pActivity = (MainActivity) getActivity();
		errorView = rootView.findViewById(R.id.error);
		errorView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				errorView.setVisibility(View.GONE);
				pActivity.DialogShow();
			}
		});
	}

	/**
	 * All three extras are sent as strings, for example gender MALE with order 1 becomes "1" via
	 * String.valueOf. FLAG_ACTIVITY_NEW_TASK is added before the start.
	 */
	private void gotoBookList(int gender, int order, String title) {
		Intent intent = new Intent();
		intent.putExtra("gender", gender + "");
		intent.putExtra("ctitle", title);
		intent.putExtra("order", String.valueOf(order));
		intent.setClass(getActivity(), BookListActivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(intent);
	}

}

/*
 * Hosts the bookshelf screen and a right-side sliding menu that holds the store, class, ranking
 * and search pages. StatefulActivity calls initActivityViews once, on the first start. That call
 * puts the shelf fragment in the main container and builds the menu. After that, the menu's radio
 * group swaps pages into the menu's own container through changeFragment. The default store page
 * loads once, either half a second after setup or when the menu opens, and isInitStore guards it.
 * The back key goes to search first, then to the menu, then to an exit dialog, and finish stops
 * the caching service that onCreate may start.
 */
package senn.nima;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.evnotor.ubk.sdk.api.AdRequest;
import com.evnotor.ubk.sdk.api.UBKAd;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import senn.nima.component.UpdateManager;
import senn.nima.entities.constant.GenderConstant;
import senn.nima.fragment.BookClassFragment;
import senn.nima.fragment.BookStoreFragment;
import senn.nima.fragment.BookshelfFragment;
import senn.nima.fragment.RankFragment;
import senn.nima.fragment.SearchFragment;
import senn.nima.local.CommonLocal;
import senn.nima.readhelper.DbHelper;
import senn.nima.slidingmenu.SlidingMenu;
import senn.nima.slidingmenu.SlidingMenu.OnOpenedListener;
import senn.nima.widget.CommonDialog;
import senn.nima.widget.DefaultLoadDialog;

public class MainActivity extends StatefulActivity {
	private static final String TAG = MainActivity.class.getSimpleName();

	private TextView tvTitle;
	private TextView tvMainTitle;
	private Button btnRight;

	private SlidingMenu slidingMenu;
	private RadioGroup rgBottomMenu;
	private BookshelfFragment bookshelfFragment;
	/**
	 * Gender read from CommonLocal while the menu is built; initStore uses it to pick the store
	 * class it opens.
	 */
	private int sex;
	/**
	 * Store class shown last, reused when the store radio button is checked again; initStore sets
	 * it to 2 or 3.
	 */
	private int curClass;
	private Dialog waitDialog;
	private CommonDialog exitDialog;
	/**
	 * Set by the first initStore call, so the delayed load and the menu-open listener together
	 * load the default store only once.
	 */
	private boolean isInitStore=false;
	boolean isFirst = false;



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		Log.i(TAG, "onCreate start!");
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		waitDialog = new DefaultLoadDialog(this, R.style.loading_dialog);
		// 处理缓存功能
		Intent intent = getIntent();
		// A launch with a gender extra only stores the gender; only a launch without one may start
		// the caching service.
		if (intent.hasExtra("gender")) {
			int gender = intent.getIntExtra("gender", GenderConstant.MALE);
			CommonLocal.getInstance().setSex(gender);
		} else {
			// 有书架并开启缓存，则缓存小说
			if (DbHelper.Instance(this).getShelfAndUncache() != null) {
				// An implicit service action limited to this package by setPackage; finish stops
				// the same intent.
				Intent in = new Intent("senn.nima.service.action.CACHEBOOK_SERVICE");
				in.setPackage(getPackageName());
				startService(in);
			}
		}

		processExtraData(intent);
		Log.i(TAG, "onCreate end!");
		AdRequest adReq = new AdRequest(this, 5,"全屏");
		UBKAd.requestAd(adReq);
	}
	

	@Override
	protected void initActivityViews() {
		Log.i(TAG, "initActivityViews start!");
		super.initActivityViews();
		findViewById(R.id.btnLeft).setVisibility(View.GONE);
		tvMainTitle = (TextView) findViewById(R.id.tvTitle);

		btnRight = (Button) findViewById(R.id.btnRight);
		btnRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showBookStore();
			}
		});

		// Always false here, so initSlidingMenu always schedules the delayed store load.
		boolean isFirst = false;
		new UpdateManager(this).CheckVersion(false);

		bookshelfFragment = new BookshelfFragment();
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.container, bookshelfFragment);
		// commitAllowingStateLoss lets the swap happen even after state has been saved, at the
		// cost of the swap not being restored.
		transaction.commitAllowingStateLoss();

		initSlidingMenu(isFirst);
		Log.i(TAG, "initActivityViews end!");
	}

	@SuppressLint("InflateParams")
    private void initSlidingMenu(boolean isFirst) {
		Log.i(TAG, "initSlidingMenu start!");
		// configure the SlidingMenu
		slidingMenu = new SlidingMenu(this);
		// The menu slides in from the right and can be dragged from anywhere on either the content
		// or the menu.
		slidingMenu.setMode(SlidingMenu.RIGHT);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		// 设置menu的划出界面的模式--
		slidingMenu.setTouchModeBehind(SlidingMenu.TOUCHMODE_FULLSCREEN);
		// 设置渐入渐出效果的值
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);

		slidingMenu.setMenu(R.layout.activity_book_store);
		// Opening the menu loads the default store if the delayed load has not run yet.
		slidingMenu.setOnOpenedListener(new OnOpenedListener() {

			@Override
			public void onOpened() {
				initStore();
			}
		});

		sex = CommonLocal.getInstance().getSex();
		// The menu layout has its own title bar with the same tvTitle, btnLeft and btnRight ids,
		// so these lookups go through menuLayout to avoid the main bar's views.
		View view = findViewById(R.id.menuLayout);
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);

		Button btnLeft = (Button) view.findViewById(R.id.btnLeft);
		btnLeft.setBackgroundResource(R.drawable.back_nm);
		btnLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				slidingMenu.showContent();
			}
		});

		// This local is separate from the btnRight field; both menu bar buttons only slide the
		// menu back to the shelf.
		Button btnRight = (Button) view.findViewById(R.id.btnRight);
		btnRight.setText(R.string.bookshelf);
		btnRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				slidingMenu.showContent();
			}
		});

		rgBottomMenu = (RadioGroup) view.findViewById(R.id.bottom_group);
		rgBottomMenu.setOnCheckedChangeListener(new OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				Log.i(TAG, "sliding menu changed!");
				// Each choice replaces the page in the menu container; the store choice reopens
				// the last store class with the loading dialog shown.
				switch (checkedId) {
				case R.id.radio_bookstore:
					gotoStore(curClass);
					break;
				case R.id.radio_classify:
					gotoClass();
					break;
				case R.id.radio_ranking:
					gotoRank();
					break;
				case R.id.radio_search:
					gotoSearch();
					break;

				default:
					break;
				}
			}
		});
		// Loads the default store 500 ms after setup, so it is usually ready before the user first
		// opens the menu.
		if (!isFirst) {
			new Handler().postDelayed(new Runnable() {

				@Override
				public void run() {
					initStore();
				}
			}, 500);
		}
		Log.i(TAG, "initSlidingMenu end!");
	}

	/**
	 * On the first call only, opens class 2 for MALE and class 3 for any other gender, without the
	 * loading dialog; sex must already be set by initSlidingMenu.
	 */
	public void initStore() {
		Log.i(TAG, "initStore start!");
		if(!isInitStore){
			isInitStore = true;
			if (sex == GenderConstant.MALE) {
				gotoStore(2,false);
			} else {
				gotoStore(3,false);
			}
		}
		Log.i(TAG, "initStore end!");
	}

	public boolean isMenuShowing() {
		return slidingMenu.isMenuShowing();
	}

	public void showBookStore() {
		slidingMenu.showMenu();
	}

	/**
	 * Public entry point that always asks the store page to show its loading dialog.
	 */
	public void gotoStore(int sClass) {
		gotoStore(sClass,true);
	}
	
	/**
	 * Records sClass in curClass and passes it and the dialog flag to a new BookStoreFragment
	 * through its arguments; the store title goes on the menu's title bar.
	 */
	private void gotoStore(int sClass,boolean isShowDialog){
		curClass = sClass;
		tvTitle.setText(R.string.bookstore);

		Bundle bundle = new Bundle();
		bundle.putInt("sclass", sClass);
		bundle.putBoolean("isShowDialog", isShowDialog);
		BookStoreFragment bookStoreFragment = new BookStoreFragment();
		bookStoreFragment.setArguments(bundle);

		changeFragment(bookStoreFragment);
	}

	private void gotoClass() {
		tvTitle.setText(R.string.classify);
		changeFragment(new BookClassFragment());
	}

	private void gotoRank() {
		tvTitle.setText(R.string.ranking);
		changeFragment(new RankFragment());
	}

	private void gotoSearch() {
		tvTitle.setText(R.string.search);
		changeFragment(new SearchFragment());
	}

	/**
	 * Replaces whatever page is in the menu container without adding to the back stack, so the
	 * back key never pops these pages.
	 */
	private void changeFragment(Fragment fragment) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.container_bookstore, fragment);
		transaction.commitAllowingStateLoss();
	}

	/**
	 * Editing switches the above-touch mode away from TOUCHMODE_FULLSCREEN and hides the store button. Leaving
	 * editing restores both.
	 */
	public void toEditorModel(boolean isEditor) {
		if (isEditor) {
			// With above-touch off, a drag on the shelf during editing cannot open the menu.
			slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
			tvMainTitle.setText(R.string.bookshelf_manager);
			btnRight.setVisibility(View.GONE);
		} else {
			slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
			tvMainTitle.setText(R.string.app_name);
			btnRight.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * True only when the menu container holds a SearchFragment whose isBack returns true; in that
	 * case onKeyDown does nothing more with the back key.
	 */
	private boolean isSearchBack() {
		Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.container_bookstore);
		if (fragment != null && fragment instanceof SearchFragment) {
			return ((SearchFragment) fragment).isBack();
		}
		return false;
	}

	/**
	 * Builds the dialog once and reuses it; OK clears ImageLoader's memory cache and finishes, and
	 * any other button cancels.
	 */
	private void showExitDialog() {
		if (exitDialog == null) {
			exitDialog = new CommonDialog(this, new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (v.getId() == R.id.btn_ok) {
						ImageLoader.getInstance().clearMemoryCache();
						exitDialog.dismiss();
						finish();
					} else {
						exitDialog.cancel();
					}
				}
			});
			exitDialog.setMessages(R.string.msg_exit_app);
		}
		exitDialog.show();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back and menu keys count as handled without calling super, so the system never closes
		// the activity by itself; while finishing, every key is swallowed.
		boolean result = true;
		if (isFinishing()) {
			return result;
		}

		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			if (!isSearchBack()) {
				if (slidingMenu.isMenuShowing()) {
					slidingMenu.showContent();
				} else if (!bookshelfFragment.isEditor()) {// 非书架编辑模式
					showExitDialog();
				}
			}
			break;
		case KeyEvent.KEYCODE_MENU:
			break;
		default:
			result = super.onKeyDown(keyCode, event);
			break;
		}
		return result;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		processExtraData(intent);
	}

	/**
	 * A toBookshelf extra closes the menu without animation and wins if both extras are present;
	 * otherwise a bid extra opens that book's detail screen, with 0 as its default.
	 */
	private void processExtraData(Intent intent) {
		if (intent.hasExtra("toBookshelf")) {
			slidingMenu.showContent(false);
		} else if (intent.hasExtra("bid")) {
			Intent in = new Intent(this, BookDetailActivity.class);
			in.putExtra("bid", intent.getIntExtra("bid", 0));
			startActivity(in);
		}
	}

	/**
	 * Same waitDialog instance on every call, so callers must pair each show with a dismiss.
	 */
	public void DialogShow() {
		waitDialog.show();
	}

	public void DialogDismiss() {
		waitDialog.dismiss();
	}

	@Override
	public void finish() {
		// Stops the caching service that onCreate may have started before the activity goes away.
		Intent in = new Intent("senn.nima.service.action.CACHEBOOK_SERVICE");
		in.setPackage(getPackageName());
		stopService(in);
		super.finish();
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Ends the whole app process after destruction, which drops any static state held in it.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public void onResume() {
		super.onResume();
		// The analytics agent's onResume and onPause calls are paired per screen to time sessions.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause(); 
		MobclickAgent.onPause(this);
	}
}

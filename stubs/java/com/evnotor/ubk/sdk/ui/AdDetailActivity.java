// Stand-in for the ad SDK's detail pager controller hosted by BaseH5Activity: the server's ad list in a ViewPager.
package com.evnotor.ubk.sdk.ui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evnotor.ubk.sdk.api.AdRequest;
import com.evnotor.ubk.sdk.base.net.HttpCallback;
import com.evnotor.ubk.sdk.base.net.ImageLoader2;
import com.evnotor.ubk.sdk.base.net.ImageResult;
import com.evnotor.ubk.sdk.config.DefaultConfig;
import com.evnotor.ubk.sdk.core.AdManager;
import com.evnotor.ubk.sdk.core.bean.AdInfo;
import com.evnotor.ubk.sdk.core.bean.RecommendApp;
import com.evnotor.ubk.sdk.core.bean.RecommendResponse;
import com.evnotor.ubk.sdk.core.bean.ResponseBean;
import com.evnotor.ubk.sdk.core.db.DownloadStatusDb;
import com.evnotor.ubk.sdk.util.AdFetcher;
import com.evnotor.ubk.sdk.util.AppUtil;
import com.evnotor.ubk.sdk.util.FileUtil;
import com.evnotor.ubk.sdk.util.ResponseUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 详情页控制器: 标题栏(关闭), 广告 ViewPager, 页码, 底栏(当前广告图标和说明 WebView).
 * "page" 成员和 "_owner" 成员指向同一批视图和同一个广告列表.
 */
class AdDetailActivity {
	static final int STATE_RESUME = 1;
	/** 当前页, 两个名字由 updatePageIndicator 保持一致. */
	static int currentPage;
	static int _currentIndex;

	final Activity activity, _activity;
	final List<AdInfo> adInfos = new ArrayList<>();
	final List<AdInfo> _adList = adInfos;
	final PageLoader pageLoader = new PageLoader();
	final SparseArray<View> _pageViews = new SparseArray<>();
	final ImageLoader2 _imageLoader;
	final H5JsBridge _bridge;
	View backgroundView, primaryBackgroundView, secondaryBackgroundView;
	View _backgroundView, _headerView, _footerView;
	TextView pageView;
	View _currentPage;
	CornerRadiusImageView _imageView;
	WebView webView;

	private final AdManager manager;
	private final AdRequest request;
	private final ViewPager pager;
	private final TextView statusView;
	private final ImageView iconView;
	private boolean released;

	AdDetailActivity(Activity host, AdManager mgr, AdRequest req) {
		activity = _activity = host;
		manager = mgr;
		request = req;
		_imageLoader = mgr.getImageLoader();
		_bridge = new H5JsBridge(mgr, host, req);
		currentPage = _currentIndex = 0;

		LinearLayout root = new LinearLayout(host);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.LTGRAY);
		backgroundView = _backgroundView = root;

		LinearLayout header = new LinearLayout(host);
		header.setBackgroundColor(Color.DKGRAY);
		header.setPadding(dp(12), dp(8), dp(12), dp(8));
		header.addView(text("精品推荐", 18, Color.WHITE), new LinearLayout.LayoutParams(0, -2, 1));
		TextView close = text("关闭", 16, Color.WHITE);
		close.setOnClickListener(new AdCloseClickListener(this));
		header.addView(close);
		primaryBackgroundView = _headerView = header;
		root.addView(header, new LinearLayout.LayoutParams(-1, -2));

		statusView = text("", 16, Color.DKGRAY);
		statusView.setOnClickListener(new AdPageRetryClickListener(this));
		root.addView(statusView, new LinearLayout.LayoutParams(-1, -2));
		pager = new ViewPager(host);
		pager.setOnPageChangeListener(new AdPageChangeListener(this));
		root.addView(pager, new LinearLayout.LayoutParams(-1, 0, 1));
		pageView = text("", 14, Color.DKGRAY);
		root.addView(pageView, new LinearLayout.LayoutParams(-1, -2));

		LinearLayout footer = new LinearLayout(host);
		footer.setBackgroundColor(Color.DKGRAY);
		iconView = new ImageView(host);
		footer.addView(iconView, new LinearLayout.LayoutParams(dp(48), dp(48)));
		webView = new WebView(host);
		footer.addView(webView, new LinearLayout.LayoutParams(0, dp(80), 1));
		secondaryBackgroundView = _footerView = footer;
		root.addView(footer, new LinearLayout.LayoutParams(-1, -2));

		host.setContentView(root);
		loadPage();
	}

	private int dp(int v) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, activity.getResources().getDisplayMetrics());
	}

	private TextView text(String s, int sp, int color) {
		TextView tv = new TextView(activity);
		tv.setText(s);
		tv.setTextSize(sp);
		tv.setTextColor(color);
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(dp(4), dp(4), dp(4), dp(4));
		return tv;
	}

	private String adTag() {
		return request != null ? request.getAdTag() : "";
	}

	// ---- "page" members ----

	/** 从服务器取广告列表 (adType 4), 结果回到界面线程. */
	void loadPage() {
		statusView.setText("加载中...");
		statusView.setVisibility(View.VISIBLE);
		AdFetcher.fetch(activity, 4, 0, new HttpCallback() {
			@Override
			public void onFail(int errorCode) {
				showList(null);
			}

			@Override
			public void onSuccess(String result) {
				List<AdInfo> list = new ArrayList<>();
				try {
					ResponseBean rb = new ResponseBean();
					if (rb.parse(result) && ResponseUtil.parseInt(rb.getCode()) == 0 && rb.getData() != null) {
						RecommendResponse rr = new RecommendResponse();
						rr.parse(rb.getData());
						for (RecommendApp app : rr.getAppList())
							if (app.getAdList() != null)
								list.addAll(app.getAdList());
					}
				} catch (IOException e) {
					list.clear();
				}
				showList(list);
			}
		});
	}

	private void showList(final List<AdInfo> list) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (released)
					return;
				if (list == null || list.isEmpty()) {
					statusView.setText(list == null ? "加载失败, 点击重试" : "暂无推荐, 点击重试");
					return;
				}
				hideLoading();
				adInfos.clear();
				adInfos.addAll(list);
				currentPage = _currentIndex = 0;
				pager.setAdapter(new AdPagerAdapter(AdDetailActivity.this));
				updatePageIndicator(activity, pageView, 0);
				pageLoader.reportAd(adInfos.get(0), 0, adInfos.get(0).getAppId());
				activity.runOnUiThread(new AdBannerLoadRunnable(AdDetailActivity.this));
			}
		});
	}

	void updatePageIndicator(Activity a, TextView v, int position) {
		currentPage = _currentIndex = position;
		v.setText((position + 1) + "/" + _adList.size());
	}

	void showDefaultImage(LinearLayout.LayoutParams p) {
		iconView.setLayoutParams(p);
		iconView.setImageDrawable(new ColorDrawable(Color.LTGRAY));
	}

	void bindImage(LinearLayout.LayoutParams p, ImageResult r) {
		iconView.setLayoutParams(p);
		iconView.setImageBitmap(r.getBitmap());
	}

	void hideLoading() {
		statusView.setVisibility(View.GONE);
	}

	/** 底栏: 当前广告的图标和说明. */
	class PageLoader {
		void loadAd(int appId, int adId) {
			for (AdInfo info : adInfos) {
				if (info.getAppId() != appId || info.getAdId() != adId)
					continue;
				webView.loadDataWithBaseURL(null, "<b>" + TextUtils.htmlEncode(info.getTitle()) + "</b><p>"
						+ TextUtils.htmlEncode(info.getDescription()) + "</p>", "text/html", "utf-8", null);
				_imageLoader.load(info.getIconUrl(), new AdLoadCallback(AdDetailActivity.this,
						new LinearLayout.LayoutParams(dp(48), dp(48))));
				return;
			}
		}

		/** 展示上报 (shown = 1). */
		void reportAd(AdInfo info, int unused, int appId) {
			_bridge.presentAd(info.getAdId(), appId);
		}
	}

	// ---- "_owner" members ----

	void inflatePage() {
		LinearLayout page = new LinearLayout(activity);
		page.setOrientation(LinearLayout.VERTICAL);
		page.setPadding(dp(16), dp(16), dp(16), dp(16));
		_imageView = new CornerRadiusImageView(activity);
		page.addView(_imageView, new LinearLayout.LayoutParams(-1, dp(180)));
		page.addView(text("", 18, Color.BLACK));
		page.addView(text("", 14, Color.DKGRAY));
		Button button = new Button(activity);
		button.setId(8);
		page.addView(button, new LinearLayout.LayoutParams(-1, -2));
		_currentPage = page;
	}

	void fillPage(int position) {
		_imageView.setOnClickListener(new ItemClickListener(this, position));
	}

	void initPageViews() {
		_imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		_imageView.setMetric(ViewGroup.LayoutParams.MATCH_PARENT, dp(180));
		float r = dp(8);
		_imageView.setRadiusTopLeft(r);
		_imageView.setRadiusTopRight(r);
		_imageView.setRadiusBottomLeft(r);
		_imageView.setRadiusBottomRight(r);
	}

	void bindAdInfo(int position) {
		ViewGroup page = (ViewGroup) _pageViews.get(position);
		AdInfo info = _adList.get(position);
		((TextView) page.getChildAt(1)).setText(info.getTitle());
		((TextView) page.getChildAt(2)).setText(info.getDescription());
	}

	void updateButton(int position) {
		String[] labels = { "下 载", "下载中", "安 装", "打 开" };
		((Button) _pageViews.get(position).findViewById(8)).setText(labels[getButtonState(position).ordinal()]);
	}

	ButtonState getButtonState(int index) {
		String pkg = _adList.get(index).getPackageName();
		if (AppUtil.isAppInstalled(activity, pkg))
			return ButtonState.RUN;
		int status = DownloadStatusDb.getInstance(manager).getStatus(pkg);
		if (status == 100 || status == -10 || (status == 0 && new File(getInstallPath(index)).exists()))
			return ButtonState.INSTALL;
		return status > 0 ? ButtonState.DOWNLOADING : ButtonState.DOWNLOAD;
	}

	void startDownload(int index) {
		Toast.makeText(activity, "下载中...", Toast.LENGTH_SHORT).show();
		manager.download(_adList.get(index), adTag());
		refreshPager();
	}

	String getInstallPath(int index) {
		return DefaultConfig.getDownloadDir() + "/" + FileUtil.getFileName(_adList.get(index).getDownloadUrl());
	}

	/** 点击上报 (shown = 0). */
	void reportAdClick(AdInfo info) {
		_bridge.reportDownloadRequest(info, info.getAppId(), info.getAdId());
	}

	void refreshPager() {
		for (int i = 0; i < _pageViews.size(); i++)
			if (_pageViews.keyAt(i) < _adList.size())
				updateButton(_pageViews.keyAt(i));
		if (!_adList.isEmpty())
			updatePageIndicator(activity, pageView, pager.getCurrentItem());
	}

	// ---- BaseH5Activity ----

	void onStateChanged(int state) {
		if (state == STATE_RESUME)
			refreshPager();
	}

	void goBack() {
		activity.finish();
	}

	void release() {
		released = true;
		webView.destroy();
	}
}

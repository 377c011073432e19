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
 */
class AdDetailActivity {
	static final int STATE_RESUME = 1;
	/** 当前页, 由 updatePageIndicator 更新. */
	static int currentPage;

	final Activity activity;
	final List<AdInfo> adInfos = new ArrayList<>();
	final PageLoader pageLoader = new PageLoader();
	final SparseArray<View> pageViews = new SparseArray<>();
	final ImageLoader2 imageLoader;
	final H5JsBridge bridge;
	View backgroundView, headerView, footerView;
	TextView pageView;
	View inflatedPage;
	CornerRadiusImageView imageView;
	WebView webView;

	private final AdManager manager;
	private final AdRequest request;
	private final ViewPager pager;
	private final TextView statusView;
	private final ImageView iconView;
	private boolean released;

	AdDetailActivity(Activity host, AdManager mgr, AdRequest req) {
		activity = host;
		manager = mgr;
		request = req;
		imageLoader = mgr.getImageLoader();
		bridge = new H5JsBridge(mgr, host, req);
		currentPage = 0;

		LinearLayout root = new LinearLayout(host);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.LTGRAY);
		backgroundView = root;

		LinearLayout header = new LinearLayout(host);
		header.setBackgroundColor(Color.DKGRAY);
		header.setPadding(dp(12), dp(8), dp(12), dp(8));
		header.addView(text("精品推荐", 18, Color.WHITE), new LinearLayout.LayoutParams(0, -2, 1));
		TextView close = text("关闭", 16, Color.WHITE);
		close.setOnClickListener(new AdCloseClickListener(this));
		header.addView(close);
		headerView = header;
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
		footerView = footer;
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

	// ---- 广告列表和底栏 ----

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
				currentPage = 0;
				pager.setAdapter(new AdPagerAdapter(AdDetailActivity.this));
				updatePageIndicator(activity, pageView, 0);
				pageLoader.reportAd(adInfos.get(0), 0, adInfos.get(0).getAppId());
				activity.runOnUiThread(new AdBannerLoadRunnable(AdDetailActivity.this));
			}
		});
	}

	void updatePageIndicator(Activity a, TextView v, int position) {
		currentPage = position;
		v.setText((position + 1) + "/" + adInfos.size());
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
				imageLoader.load(info.getIconUrl(), new AdLoadCallback(AdDetailActivity.this,
						new LinearLayout.LayoutParams(dp(48), dp(48))));
				return;
			}
		}

		/** 展示上报 (shown = 1). */
		void reportAd(AdInfo info, int unused, int appId) {
			bridge.presentAd(info.getAdId(), appId);
		}
	}

	// ---- 每页视图 ----

	void inflatePage() {
		LinearLayout page = new LinearLayout(activity);
		page.setOrientation(LinearLayout.VERTICAL);
		page.setPadding(dp(16), dp(16), dp(16), dp(16));
		imageView = new CornerRadiusImageView(activity);
		page.addView(imageView, new LinearLayout.LayoutParams(-1, dp(180)));
		page.addView(text("", 18, Color.BLACK));
		page.addView(text("", 14, Color.DKGRAY));
		Button button = new Button(activity);
		button.setId(8);
		page.addView(button, new LinearLayout.LayoutParams(-1, -2));
		inflatedPage = page;
	}

	void fillPage(int position) {
		imageView.setOnClickListener(new ItemClickListener(this, position));
	}

	void initPageViews() {
		imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		imageView.setMetric(ViewGroup.LayoutParams.MATCH_PARENT, dp(180));
		float r = dp(8);
		imageView.setRadiusTopLeft(r);
		imageView.setRadiusTopRight(r);
		imageView.setRadiusBottomLeft(r);
		imageView.setRadiusBottomRight(r);
	}

	void bindAdInfo(int position) {
		ViewGroup page = (ViewGroup) pageViews.get(position);
		AdInfo info = adInfos.get(position);
		((TextView) page.getChildAt(1)).setText(info.getTitle());
		((TextView) page.getChildAt(2)).setText(info.getDescription());
	}

	void updateButton(int position) {
		String[] labels = { "下 载", "下载中", "安 装", "打 开" };
		((Button) pageViews.get(position).findViewById(8)).setText(labels[getButtonState(position).ordinal()]);
	}

	ButtonState getButtonState(int index) {
		String pkg = adInfos.get(index).getPackageName();
		if (AppUtil.isAppInstalled(activity, pkg))
			return ButtonState.RUN;
		int status = DownloadStatusDb.getInstance(manager).getStatus(pkg);
		if (status == DownloadStatusDb.FINISHED || status == -10 || (status == 0 && new File(getInstallPath(index)).exists()))
			return ButtonState.INSTALL;
		return status > 0 ? ButtonState.DOWNLOADING : ButtonState.DOWNLOAD;
	}

	void startDownload(int index) {
		Toast.makeText(activity, "下载中...", Toast.LENGTH_SHORT).show();
		manager.download(adInfos.get(index), adTag());
		refreshPager();
	}

	String getInstallPath(int index) {
		return DefaultConfig.getDownloadDir() + "/" + FileUtil.getFileName(adInfos.get(index).getDownloadUrl());
	}

	/** 点击上报 (shown = 0). */
	void reportAdClick(AdInfo info) {
		bridge.reportDownloadRequest(info, info.getAppId(), info.getAdId());
	}

	void refreshPager() {
		for (int i = 0; i < pageViews.size(); i++)
			if (pageViews.keyAt(i) < adInfos.size())
				updateButton(pageViews.keyAt(i));
		if (!adInfos.isEmpty())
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

/*
 * Builds an ad banner from an AdInfo and an AdRequest and shows it once its image has loaded. The
 * caller sets the ad info, request, image loader and listeners, then calls layoutViews, which
 * places a banner image (id 10), a close button (id 11) on its top-right corner and, for request
 * type 2, a bottom strip (id 12) below it. The banner's download callbacks drive the rest: a
 * finished load picks the close and bottom images and calls show, and a failed load reports false
 * to the result callback.
 */
package com.evnotor.ubk.sdk.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evnotor.ubk.sdk.config.DefaultImages;
import com.evnotor.ubk.sdk.api.AdListener;
import com.evnotor.ubk.sdk.api.AdRequest;
import com.evnotor.ubk.sdk.util.Logger2;
import com.evnotor.ubk.sdk.util.ScreenUtil;
import com.evnotor.ubk.sdk.base.net.ImageLoader2;
import com.evnotor.ubk.sdk.base.net.ubk.ImageDownloadListener;
import com.evnotor.ubk.sdk.base.net.ubk.ImageError;
import com.evnotor.ubk.sdk.core.AdManager;
import com.evnotor.ubk.sdk.core.bean.AdInfo;

/**
 * 广告展示Banner
 * 依据AdInfo广告 内容展示默认Banner或者通过imageUrl下载的广告
 *
 */
public class AdBannerLayout extends RelativeLayout implements View.OnClickListener, ImageDownloadListener{

	private CornerRadiusImageView mBanner;		//从网络下载的图片Banner背景
	private CornerRadiusImageView closeButton;

	private CornerRadiusImageView mBottom;

	private Context context = null;
	private OnClickListener clickListener;
	private AdInfo adInfo;
	private AdRequest adRequest;

	private float heightScale = 1.0f;

	private ResultCallback adBannerListener;
	private ImageLoader2 imageLoader;

	private int fixedWidth = 0;

	private int fixedHeight = 0;

	public AdBannerLayout(Context context) {
		super(context);
		initViews(context);
	}

	public AdBannerLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews(context);
	}

	public AdBannerLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initViews(context);
	}
	private void initViews(Context context){
		this.context = context;

		mBanner = new CornerRadiusImageView(this.context);
		closeButton = new CornerRadiusImageView(this.context);
	}

	/**
	 * 布局Banner元素
	 */
	public void layoutViews(){

		int adWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
		int adHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
		// The constructor's context must be an Activity, since both screen size lookups cast it.
		int screenWidth = ScreenUtil.getScreenWidth((Activity)context);
		int screenHeight = ScreenUtil.getScreenHeight((Activity)context);

		// These factors map the 720x1280 design size to the screen: on 1080x1920 both are 1.5, so
		// a type 2 banner is 960x1020 px and its bottom strip 198 px high.
		float scaleWidth = screenWidth/720f;
		float scaleHeight = screenHeight/1280f;

		//类型为2的广告按720*1280的设计尺寸缩放
		if (adRequest != null && adRequest.getType() == 2 ) {
			float resHeight = 680 * scaleHeight;
			float resWidth = 640 * scaleWidth;

			adWidth = (int) resWidth;
			adHeight = (int) resHeight;

			int bottomImgHeight = (int) (132 * scaleHeight);

			//需要分上下两部分
			//上半部分bannner

			mBanner.setRadiusTopLeft(8 * scaleWidth);
			mBanner.setRadiusTopRight(8 * scaleWidth);

			//下半部分 用于响应点击

			mBottom = new CornerRadiusImageView(context);
			mBottom.setId(12);

			// The strip is anchored below id 10, which mBanner only gets later in this method;
			// RelativeLayout resolves anchors at layout time, so that order works.
			RelativeLayout.LayoutParams bottomParams  = new RelativeLayout.LayoutParams(adWidth, bottomImgHeight);

			// 位于id为10的Banner下方
			bottomParams.addRule(RelativeLayout.BELOW,10);
			bottomParams.addRule(RelativeLayout.CENTER_HORIZONTAL,10);

			mBottom.setLayoutParams(bottomParams);
			mBottom.setMetric(adWidth, bottomImgHeight);

			mBottom.setRadiusBottomLeft(8 * scaleWidth);
			mBottom.setRadiusBottomRight(8 * scaleWidth);

			mBottom.setScaleType(ImageView.ScaleType.FIT_XY);
			mBottom.setOnClickListener(this);


		}else{
			// Other types use the sizes from setLayoutParams(int, int): 0 keeps WRAP_CONTENT, and
			// MATCH_PARENT (-1) passes through unchanged.
			if(fixedWidth != 0){
				adWidth = fixedWidth;
			}
			if(fixedHeight != 0)
				adHeight = fixedHeight;
		}

		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(adWidth, adHeight);

		if (adRequest != null && adRequest.getType() == 2 ) {
			// Centres an 812-unit design block vertically: on a 1920 px screen with scaleHeight
			// 1.5 this is (1920 - 1218) / 2 = 351 px.
			layoutParams.topMargin = (ScreenUtil.getScreenHeight((Activity) context) - (int)(812 * scaleHeight))/2;
		}

		layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		mBanner.setMetric(adWidth, adHeight);
		mBanner.setLayoutParams(layoutParams);
		mBanner.setOnClickListener(this);	//设置广告点击事件
		mBanner.setId(10);

		mBanner.setScaleType(ImageView.ScaleType.FIT_XY);
		mBanner.setmImageDownFinish(this);

		//添加默认图片
		mBanner.setImageUrl(DefaultImages.DEFAULT_BANNER, imageLoader);
		// After the default banner URL, the ad's own URL is set; adInfo must be set before
		// layoutViews or this throws NullPointerException.
		mBanner.setImageUrl(adInfo.getImageUrl(), imageLoader);

		// The layout size is 36 divided by scaleWidth in dp, so at scaleWidth 1.5 it is 24 dp,
		// while the metric below uses 36 times heightScale.
		RelativeLayout.LayoutParams closebuttonParams  = new RelativeLayout.LayoutParams(
				ScreenUtil.dpToPx(context, (int)(36 / scaleWidth)),
				ScreenUtil.dpToPx(context, (int)(36 / scaleWidth)));

		// 关闭按钮对齐Banner右上角
		closebuttonParams.addRule(RelativeLayout.ALIGN_RIGHT, 10);
		closebuttonParams.addRule(RelativeLayout.ALIGN_TOP, 10);
		closeButton.setLayoutParams(closebuttonParams);

		closeButton.setMetric(ScreenUtil.dpToPx(context, (int)(36* heightScale)),
				ScreenUtil.dpToPx(context, (int)(36* heightScale)));
		closeButton.setOnClickListener(this);
		closeButton.setId(11);

		// Removing all children first lets layoutViews run again, because adding a view that still
		// has a parent throws.
		this.removeAllViews();
		this.addView(mBanner);
		this.addView(closeButton);

		if(adRequest != null && adRequest.getType() == 2 ) {
			this.addView(mBottom);
		}
	}

	@Override
	public void onImageLoadFailed(ImageError error) {
		Logger2.debug("AdBannerLayout", "AdBannerLayout --> load image fail");
		if(adBannerListener != null){
			adBannerListener.onResult(false);
		}
	}

	@Override
	public void onImageLoadFinished(Boolean error) {
		// When the flag is true the close button gets its default image and, for type 2, the
		// bottom strip gets one too; mBottom exists only after layoutViews ran with a type 2
		// request, and show runs either way.
		if(error){

			if(adRequest != null && adRequest.getType() == 2 ) {
				closeButton.setImageUrl(DefaultImages.DEFAULT_CLOSE_TOP, imageLoader);
				closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
				closeButton.setRadiusTopRight(8);
				//设置下半部分图
				mBottom.setImageUrl(DefaultImages.DEFAULT_BOTTOM, imageLoader);
			}else{
				closeButton.setImageUrl(DefaultImages.DEFAULT_CLOSE, imageLoader);
			}
		}

		show();
	}
	/**
	 * 显示Banner
	 */
	public void show(){
		this.setVisibility(View.VISIBLE);

		// Width and height are 0 if this view has not been laid out yet.
		AdListener listener = AdManager.getInstance(context).getAdListener();
		if(listener != null)
			listener.onADShowed(adRequest, this.getWidth(), this.getHeight());

		if(adRequest != null && adRequest.getType() == 2) {
			// Type 2 dims the area around the banner with black at alpha 160 of 255.
			this.setBackgroundColor(Color.BLACK);
			this.getBackground().setAlpha(160);
		}
	}

	/**
	 * 隐藏Banner
	 */
	public void hide(){
		this.setVisibility(View.GONE);
	}

	/**
	 * 从界面移除
	 */
	public void dismiss(){
		this.hide();
		this.removeAllViews();
	}

	public float getHeightScale() {
		return heightScale;
	}

	public ImageLoader2 getImageLoader() {
		return imageLoader;
	}

	public CornerRadiusImageView getmBanner() {
		return mBanner;
	}

	public CornerRadiusImageView getmBottom() {
		return mBottom;
	}

	@Override
	public void onClick(View v) {
		// Clicks on the banner, bottom strip and close button all report onADClosed first, then
		// pass the view to the click listener, which tells them apart by id.
		AdListener listener = AdManager.getInstance(context).getAdListener();
		if(listener != null)
			listener.onADClosed(adRequest, this.getWidth(), this.getHeight());
		if(clickListener != null)
			clickListener.onClick(v);
	}

	public void setAdInfoBean(AdInfo adInfo) {
		this.adInfo = adInfo;
	}

	public void setAdRequest(AdRequest adRequest) {
		this.adRequest = adRequest;
	}

	public void setHeightScale(float heightScale) {
		this.heightScale = heightScale;
	}

	public void setImageLoader(ImageLoader2 imageLoader) {
		this.imageLoader = imageLoader;
	}

	/**
	 * This overload is not View.setLayoutParams; its values are read only by layoutViews for
	 * non-type-2 requests.
	 */
	public void setLayoutParams(int width, int height){
		this.fixedWidth = width;
		this.fixedHeight = height;
	}
	public void setListener(OnClickListener listener) {
		this.clickListener = listener;
	}

	public void setmAdBannerListener(ResultCallback adBannerListener) {
		this.adBannerListener = adBannerListener;
	}

	public void setmBanner(CornerRadiusImageView mBanner) {
		this.mBanner = mBanner;
	}

	public void setmBottom(CornerRadiusImageView mBottom) {
		this.mBottom = mBottom;
	}
}

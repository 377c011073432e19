/*
 * Sets up process-wide services when the app starts: local preference singletons, the app context
 * and version info, the image loader, the push client, the HTTP downloader, a download service, a
 * wake broadcast and the ad SDK. The local stores and AppContext are set first, so the version
 * lookups that follow read from a context already set. The static hot-book lists start null and
 * are read by GuideActivity when a gender is picked.
 */
package senn.nima;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;

import com.evnotor.ubk.sdk.api.UBKAd;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.xiaomi.channel.commonutils.logger.LoggerInterface;
import com.xiaomi.mipush.sdk.Logger;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.yolanda.nohttp.NoHttp;

import java.util.List;

import senn.nima.entities.HotBook;
import senn.nima.helper.AppContext;
import senn.nima.local.BookClassLocal;
import senn.nima.local.BookStoreLocal;
import senn.nima.local.CatalogLocal;
import senn.nima.local.CommonLocal;
import senn.nima.local.MainPreferences;
import senn.nima.local.SearchRecommendLocal;
import senn.nima.service.DownloadService;

public class MApplication extends Application {
	private static final String TAG = MApplication.class.getSimpleName();

	//push
	public static final String APP_ID = "YOUR_MIPUSH_APP_ID";
	public static final String APP_KEY = "YOUR_MIPUSH_APP_KEY";

	/**
	 * Action of the implicit broadcast sent at startup from initService.
	 */
	private static final String BLACK_WAKE_ACTION = "com.wake.black";

	//全局变量
	public static String currentVersion = "v1.0";
	public static int currentVersionNumber = 1;
	public static boolean isBookshelfChange = false;

	//开始包间隔
	public static final int AD_ANDROID_START_PACKAGE_INTERVAL = 1;
	//安装包间隔
	public static final int AD_ANDROID_INSTALL_PACKAGE_INTERVAL = 5;

	@Override
	public void onCreate() {
		super.onCreate();
		CommonLocal.getInstance().init(this);
		BookStoreLocal.getInstance().init(this);
		BookClassLocal.getInstance().init(this);
		SearchRecommendLocal.getInstance().init(this);
		CatalogLocal.getInstance().init(this);
		MainPreferences.getInstance().init(this);
		AppContext.setAppContext(this);
		// The version values replace the v1.0 and 1 defaults only after AppContext holds this
		// application.
		currentVersionNumber = AppContext.getVersionNumber();
		currentVersion = AppContext.getVersionName();
		Log.i(TAG, "current version number: " + currentVersionNumber + ", current version name: " + currentVersion);

		// One book placeholder covers loading, empty URIs and failures; RGB_565 uses 2 bytes per
		// pixel instead of the 4 of ARGB_8888, halving decoded bitmap memory.
		DisplayImageOptions options = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.book_default_bg)
		.showImageForEmptyUri(R.drawable.book_default_bg)
		.showImageOnFail(R.drawable.book_default_bg)
		.resetViewBeforeLoading(true)
		.cacheInMemory(true)
		.cacheOnDisc(true)
		.imageScaleType(ImageScaleType.EXACTLY)
		.bitmapConfig(Bitmap.Config.RGB_565)
		.build();
		// The memory cache is an LRU of 2 * 1024 * 1024 = 2,097,152 bytes keeping one size per
		// image, and decodes are capped at 480x800. The disk cache is 100 MB under MD5 file names.
		// Three workers run at NORM_PRIORITY - 2, that is 3, and take the newest request first, so
		// images for rows just scrolled into view load before older ones.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(this.getBaseContext())
		.defaultDisplayImageOptions(options)
		.memoryCacheExtraOptions(480, 800)
		.denyCacheImageMultipleSizesInMemory()
		.memoryCache(new LruMemoryCache(2 * 1024 * 1024))
				.discCacheFileNameGenerator(new Md5FileNameGenerator())
				.discCacheSize(100*1024*1024)
				.threadPriority(Thread.NORM_PRIORITY-2)
				.threadPoolSize(3)
				.tasksProcessingOrder(QueueProcessingType.LIFO).build();
		ImageLoader.getInstance().init(config);

		initMipush();
		initDownloader();
		initService();
		UBKAd.initialize(this);
	}

	private void initMipush() {
		// Application.onCreate runs in every process of the app, so push registration happens only
		// in the process whose name equals the package name.
		if (shouldInit()) {
			MiPushClient.registerPush(this, APP_ID, APP_KEY);
		}

		LoggerInterface newLogger = new LoggerInterface() {
			@Override
			public void setTag(String tag) {}
			@Override
			public void log(String content, Throwable t) {
				Log.d(TAG, content, t);
			}

			@Override
			public void log(String content) {
				Log.d(TAG, content);
			}
		};
		// Push SDK log output is routed to Logcat at debug level under this class's tag.
		Logger.setLogger(this, newLogger);
	}

	private boolean shouldInit() {
		ActivityManager am = ((ActivityManager) getSystemService(Context.ACTIVITY_SERVICE));
		List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		String mainProcessName = getPackageName();
		int myPid = android.os.Process.myPid();
		for (ActivityManager.RunningAppProcessInfo info : processInfos) {
			// Finds this process's entry by pid and checks that its name is the plain package
			// name, which marks the main process.
			if (info.pid == myPid && mainProcessName.equals(info.processName)) {
				return true;
			}
		}
		return false;
	}

	//下载初始化
	private void initDownloader() {
		NoHttp.initialize(this);
	}

	//初始化service
	private void initService() {
		//下载服务
		Intent downloadIntent = new Intent(getApplicationContext(), DownloadService.class);
		startService(downloadIntent);

		//黑屏唤醒服务
		Intent blackIntent = new Intent();
		blackIntent.setAction(BLACK_WAKE_ACTION);
		sendBroadcast(blackIntent);
	}

	@Override
	public void onTerminate() {
		UBKAd.destory();
		super.onTerminate();
	}

	/**
	 * These start null; GuideActivity.saveData treats a null list as nothing to save.
	 */
	public static List<HotBook> maleList = null;
	public static List<HotBook> femaleList = null;
	public static List<HotBook> miscList = null;
}

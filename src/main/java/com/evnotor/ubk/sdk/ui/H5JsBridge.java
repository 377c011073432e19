/*
 * Methods a web page calls to drive ads: reporting displays and download requests, launching or
 * downloading an app, and querying install, cache, apk-file and download state. Reports use ad
 * type 4 and the request's ad tag. The AdManager supplies the context, the cache and the download
 * status lookup, and the activity hosts toasts and display reports.
 */
package com.evnotor.ubk.sdk.ui;

import android.app.Activity;
import android.widget.Toast;

import com.evnotor.ubk.sdk.api.AdRequest;
import com.evnotor.ubk.sdk.config.DefaultConfig;
import com.evnotor.ubk.sdk.core.AdManager;
import com.evnotor.ubk.sdk.core.bean.AdInfo;
import com.evnotor.ubk.sdk.core.db.DownloadStatusDb;
import com.evnotor.ubk.sdk.util.AppUtil;
import com.evnotor.ubk.sdk.util.EventReporter;
import com.evnotor.ubk.sdk.util.FileUtil;
import com.evnotor.ubk.sdk.util.Logger2;

/**
 * the bridge between ubkSDK and the javascript
 */
public class H5JsBridge {
    private AdManager downloader;
    private Activity activity;
    private AdRequest adRequest;
    
    public H5JsBridge(AdManager downloader, Activity activity, AdRequest adRequest){
        this.downloader = downloader;
        this.activity = activity;
        this.adRequest = adRequest;
    }
    /**
     * 下载
     * @param info bean
     */
    private void startDownload(AdInfo info){
    	 // Downloads through the AdManager instance for the application context rather than the
    	 // downloader field, tagged with the request's ad tag.
    	 Toast.makeText(activity, "下载中...", Toast.LENGTH_SHORT).show();
    	 AdManager.getInstance(activity.getApplicationContext()).download(info,adRequest.getAdTag());
    }
    /**
     * callToPresent
     * @param adId ad id
     * @param appId app id
     */
    public void presentAd(int adId, int appId) {
	    Logger2.log("UBKH5JsBridge", "callToPresent adid = " + adId
        +" ,to_appid = " + appId+" ,adTag = "+adRequest.getAdTag());
	    // Sends the same 1, 1 pair the list and banner updaters send after a display;
	    // reportDownloadRequest sends 1, 0 instead.
	    EventReporter.report(activity,AppUtil.getDeviceId(activity),appId,
	    		1, 1,
	    		adId, 4,adRequest.getAdTag());
    }

    /**
     * 通过WebView调用下载
     * @param appId app id
     * @param adId ad id
     */
    public void downloadFromBridge(int appId, int adId, String align, String htmlUrl, String adType) {
    	AdInfo info = new AdInfo(appId,adId,4,align,htmlUrl,adType);
    	Logger2.log("UBKH5JsBridge", "callToDownload appid=" + appId);
    	// If the app launches, no download starts. Otherwise the AdInfo built from the page's
    	// arguments with type 4 is downloaded.
    	if (!AppUtil.launchApp(downloader.getContext(),info.getPackageName())) {
    		startDownload(info);
		}
	}

    /**
     * 上报下载请求
     * @param info bean
     * @param appId app id
     * @param adId ad id
     */
	public void reportDownloadRequest(AdInfo info, int appId, int adId) {
		EventReporter.report(downloader.getContext(), AppUtil.getDeviceId(downloader.getContext()),appId,
				1, 0, 
				adId, 4,adRequest.getAdTag());
		
	}

	public boolean hasApkFile(AdInfo info) {
		String apkName;
		// The download URL's file name is preferred, and the fallback URL's file name is used when
		// the download URL is empty. Only the file name is kept, placed under the download
		// directory.
		if (!info.getDownloadUrl().isEmpty()) {
			apkName = DefaultConfig.getDownloadDir() + "/" + FileUtil.getFileName(info.getDownloadUrl());
		} else {
			apkName = DefaultConfig.getDownloadDir()+"/"+FileUtil.getFileName(info.getFallbackUrl());
		}
		return FileUtil.fileExists(apkName);
	}

	public boolean isCached(String htmlUrl) {
		return downloader.getCache().contains(htmlUrl);
	}

	public boolean isPackageInstalled(String pkgName) {
		boolean res = AppUtil.isAppInstalled(downloader.getContext(), pkgName);
		Logger2.log("UBKH5JsBridge", "isInstallPackage pkgName="+pkgName+" found="+res);
		return res;
	}

	public void installPackage(String apkPath) {
		 AppUtil.installApk(downloader.getContext(), apkPath);
	}

	public boolean isDownloading(String pkgName) {
		int status = DownloadStatusDb.getInstance(downloader).getStatus(pkgName);
		// Only statuses strictly between zero and FINISHED count as in progress; zero, negatives
		// and FINISHED itself return false.
		return status > 0 && status < DownloadStatusDb.FINISHED;
	}
}

// Stand-in for the ad SDK core: server address and download folder.
package com.evnotor.ubk.sdk.config;

import android.content.Context;

import java.io.File;

public class DefaultConfig {
	public static final int SDK_ON = 1;
	public static final String HOST = System.getProperty("ubk.host", "http://127.0.0.1:8081/ubk");
	private static File downloadDir;

	/** AdManager 创建时调用 */
	public static void init(Context ctx) {
		File base = ctx.getExternalFilesDir(null);
		if (base == null)
			base = ctx.getCacheDir();
		downloadDir = new File(base, "ubk_download");
	}

	/** APK 下载目录 */
	public static String getDownloadDir() {
		File dir = downloadDir != null ? downloadDir : new File(System.getProperty("java.io.tmpdir"), "ubk_download");
		dir.mkdirs();
		return dir.getAbsolutePath();
	}
}

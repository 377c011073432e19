// Stand-in for the ad SDK core: file name of a URL and file checks.
package com.evnotor.ubk.sdk.util;

import java.io.File;

public class FileUtil {
	/** 地址最后一段 (去掉查询串) */
	public static String getFileName(String url) {
		if (url == null)
			return "";
		int q = url.indexOf('?');
		if (q >= 0)
			url = url.substring(0, q);
		return url.substring(url.lastIndexOf('/') + 1);
	}

	public static boolean fileExists(String path) {
		return path != null && new File(path).isFile();
	}
}

/*
 * Resolves folder paths under the external storage root, creating the last folder when it does not
 * exist yet.
 */
package senn.nima.component;

import android.os.Environment;

import java.io.File;

/**
 * Files 文件辅助类
 */
public class FilesHelper {
	/**
	 * Read once at class load; pathName is appended directly, so it needs its own leading
	 * separator.
	 */
	private static String SDPATH = Environment.getExternalStorageDirectory().getAbsolutePath();

	/**
	 * 获取内存卡状态
	 *
	 * @return
	 */
	public static boolean existSDcard() {
		return Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);
	}

	private static boolean CreatePath(String pathName) {
		File cachePathFile = new File(SDPATH + pathName);
		return cachePathFile.mkdir();
	}

	private static boolean IsExistsPath(String pathName) {
		File file = new File(SDPATH + pathName);
		return file.exists();
	}

	public static String GetPath(String pathName) {
		if (!IsExistsPath(pathName)) {
			// mkdir creates only one level and its result is ignored, so the path is returned even
			// if creation failed.
			CreatePath(pathName);
		}
		return SDPATH + pathName;
	}
}

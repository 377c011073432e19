/*
 * Static helpers for short toasts, a no-op log, and rough megabyte figures for used heap and for a
 * bitmap's pixel memory.
 */
package senn.nima.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.Toast;

public class MyUtil {		// 显示toast的函数
	public static void showToast(Context context, int resourceId) {
		// Resolves the string resource, then shows it through the text overload.
		String text = context.getResources().getString(resourceId);
		showToast(context, text);
	}

	public static void showToast(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
	// ////////////////////////////////////////////调试信息///////////////////////////////////////////
	/**调试信息，不输出任何内容*/
	public static void log(String s){
	}
	/**
	 * 当前使用内存数/M
	 */
	public static int getCurrentUseMemory() {
		Runtime info = Runtime.getRuntime();
		long freeSize = info.freeMemory();
		long totalSize = info.totalMemory();
		long usedSize = totalSize - freeSize;
		// Used heap is total minus free; >> 20 divides by 1,048,576 and truncates, e.g. 3,500,000
		// bytes → 3.
		return (int) (usedSize >> 20);
	}
	/**
	 * 图片大小M
	 */
	public static int getBitmapMemory(Bitmap bitmap) {
		if(bitmap == null)
			return 0;
		int memory = 0;
		// Bytes per pixel are 4 for ARGB_8888, 1 for ALPHA_8 and 2 for any other config, e.g.
		// 1024×1024 ARGB_8888 → 4,194,304 bytes → 4 after >> 20.
		if (bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
			memory = (bitmap.getWidth() * bitmap.getHeight()) << 2;
		} else if (bitmap.getConfig() == Bitmap.Config.ALPHA_8) {
			memory = (bitmap.getWidth() * bitmap.getHeight()) << 0;
		} else {
			memory = (bitmap.getWidth() * bitmap.getHeight()) << 1;
		}
		return memory >> 20;
	}
}

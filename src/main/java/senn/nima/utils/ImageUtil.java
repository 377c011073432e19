package senn.nima.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片加载
 */
public class ImageUtil {
	/**
	 * 从资源解码图片（RGB_565）。width、height 为 0 时保持原尺寸，否则缩放到该尺寸
	 */
	public static Bitmap getImageFromResource(Context context, int resId, int width, int height) throws IOException {
		BitmapFactory.Options opt = new BitmapFactory.Options();
		opt.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resId);
		Bitmap bitmap;
		try {
			bitmap = BitmapFactory.decodeStream(is, null, opt);
		} finally {
			is.close();
		}
		if (bitmap != null && width > 0 && height > 0) {
			Bitmap scaled = Bitmap.createScaledBitmap(bitmap, width, height, true);
			if (scaled != bitmap) {
				bitmap.recycle();
			}
			bitmap = scaled;
		}
		return bitmap;
	}
}

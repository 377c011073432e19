package senn.nima.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * 尺寸单位换算
 */
public class DensityUtils {
	/** sp 转 px */
	public static int sp2px(Context context, float sp) {
		return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
				context.getResources().getDisplayMetrics());
	}
}

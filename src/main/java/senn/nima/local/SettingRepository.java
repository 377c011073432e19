/*
 * Static helpers that read and write single boolean and int values in the context's default
 * SharedPreferences. Writes use apply, so they return at once and the values are stored in the
 * background.
 */
package senn.nima.local;

import android.content.Context;
import android.preference.PreferenceManager;

/**
 * 应用设置，保存在默认的 SharedPreferences 中
 */
public class SettingRepository {
	public static boolean getBoolean(Context context, String key, boolean defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, defValue);
	}

	public static void setBoolean(Context context, String key, boolean value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).apply();
	}

	/**
	 * If the key holds another type, getInt throws ClassCastException instead of returning
	 * defValue.
	 */
	public static int getInt(Context context, String key, int defValue) {
		return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, defValue);
	}

	public static void setInt(Context context, String key, int value) {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).apply();
	}
}

/*
 * Static helpers that open a named private SharedPreferences file on each call and read, write,
 * test or remove one key. setGson stores an object as a Gson JSON string, and the two getGson
 * overloads parse it back: one takes a Type for generic lists, the other a Class for plain
 * objects. Every write goes through apply, which picks an asynchronous or synchronous save by
 * platform level.
 */
package senn.nima.local;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class SharedPreferencesUtils {
	public static String getString(Context context, String name, String key, String defValue) {
		// MODE_PRIVATE limits the file to this app.
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getString(key, defValue);
	}

	public static int getInt(Context context, String name, String key, int defValue) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getInt(key, defValue);
	}

	public static boolean getBoolean(Context context, String name, String key, boolean defValue) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).getBoolean(key, defValue);
	}

	public static void setString(Context context, String name, String key, String value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
		editor.putString(key, value);
		apply(editor);
	}

	public static void setInt(Context context, String name, String key, int value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
		editor.putInt(key, value);
		apply(editor);
	}

	public static void setBoolean(Context context, String name, String key, boolean value) {
		SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
		editor.putBoolean(key, value);
		apply(editor);
	}

	public static void setGson(Context context, String name, String key, Object object) {
		// A new Gson is made per call, and the JSON string replaces any earlier value for the key.
		Gson gson = new Gson();
		SharedPreferencesUtils.setString(context, name, key, gson.toJson(object));
	}

	public static Object getGson(Context context, String name, String key, Type type) {
		Gson gson = new Gson();
		// A null default marks a missing key, so the method returns null instead of parsing.
		String json = getString(context, name, key, null);
		if (json != null) {
			// The result is untyped, so callers cast it to the expected type.
			return gson.fromJson(json, type);
		}
		return null;
	}

	/**
	 * This overload returns T directly for non-generic types. Generic lists need the Type
	 * overload, because a Class cannot carry type arguments.
	 */
	public static <T> T getGson(Context context, String name, String key, Class<T> type) {
		Gson gson = new Gson();
		String json = getString(context, name, key, null);
		if (json != null) {
			return gson.fromJson(json, type);
		}
		return null;
	}

	public static void remove(Context context, String name, String key) {
		SharedPreferences.Editor editor = context.getSharedPreferences(name, Context.MODE_PRIVATE).edit();
		editor.remove(key);
		apply(editor);
	}

	public static boolean contains(Context context, String name, String key) {
		return context.getSharedPreferences(name, Context.MODE_PRIVATE).contains(key);
	}

	@SuppressLint("NewApi")
	private static void apply(SharedPreferences.Editor editor) {
		// editor.apply exists from API 9 and writes in the background; older platforms fall back
		// to commit, which writes synchronously.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
			editor.apply();
		} else {
			editor.commit();
		}
	}
}

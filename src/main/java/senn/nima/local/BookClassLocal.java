/*
 * A singleton cache that stores the list of book classes as JSON in the bookclass preferences file
 * and reads it back as a typed list. init must be called with a Context before any get or set,
 * since every call uses it.
 */
package senn.nima.local;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import senn.nima.entities.AppBookClass;

public class BookClassLocal {
	private static BookClassLocal INSTANCE = null;
	private Context context;
	
	private BookClassLocal() {
	}
	
	public static BookClassLocal getInstance() {
		return INSTANCE;
	}
	
	static {
		INSTANCE = new BookClassLocal();
	}
	
	private static final String NAME = "bookclass";
	private static final String KEY_BOOK_CLASS_LIST = "KEY_BOOK_CLASS_LIST";
	
	public void init(Context con) {
		context = con;
	}
	
	public void setBookClasses(List<AppBookClass> classes) {
		// Null or empty lists are ignored, so the previously cached list stays.
		if (classes != null && !classes.isEmpty()) {
			SharedPreferencesUtils.setGson(context, NAME, KEY_BOOK_CLASS_LIST, classes);
		}
	}
	
	public List<AppBookClass> getBookClasses() {
		// The TypeToken keeps the generic element type so Gson builds AppBookClass items. The
		// result is null when nothing was stored.
		Type type = new TypeToken<List<AppBookClass>>(){}.getType();
		return (List<AppBookClass>)SharedPreferencesUtils.getGson(context, NAME, KEY_BOOK_CLASS_LIST, type);
	}
}

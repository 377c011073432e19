/*
 * A singleton cache of book index lists per store class, stored as JSON in the bookstore
 * preferences file under KEY_BOOK_STORE followed by the class number. init must supply the Context
 * first.
 */
package senn.nima.local;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import senn.nima.entities.AppBookIndex;

public class BookStoreLocal {
	private static BookStoreLocal INSTANCE = null;
	private Context context;
	
	private BookStoreLocal() {
	}
	
	public static BookStoreLocal getInstance() {
		return INSTANCE;
	}
	
	static {
		INSTANCE = new BookStoreLocal();
	}
	
	private static final String NAME = "bookstore";
	private static final String KEY_BOOK_STORE = "KEY_BOOK_STORE";
	
	public void init(Context con) {
		context = con;
	}
	
	public void setBookStoreData(int sClass, List<AppBookIndex> datas) {
		if (datas != null && !datas.isEmpty()) {
			// The key for class 3 is KEY_BOOK_STORE3. A null or empty list leaves the old entry
			// for that class untouched.
			SharedPreferencesUtils.setGson(context, NAME, KEY_BOOK_STORE + sClass, datas);
		}
	}
	
	public List<AppBookIndex> getBookStoreData(int sClass) {
		return getData(sClass);
	}
	
	/**
	 * Returns null when that class has never been saved.
	 */
	private List<AppBookIndex> getData(int sClass) {
		Type type = new TypeToken<List<AppBookIndex>>(){}.getType();
		return (List<AppBookIndex>)SharedPreferencesUtils.getGson(context, NAME, KEY_BOOK_STORE + sClass, type);
	}
}

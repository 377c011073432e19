/*
 * A singleton cache of each book's chapter list, keyed by book ID in the bookcatalog preferences
 * file, with calls to test for and delete a book's entry. init must set the Context first.
 */
package senn.nima.local;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import senn.nima.entities.AppChapterItem;

public class CatalogLocal {
	private static CatalogLocal INSTANCE = null;
	private Context context;
	
	private CatalogLocal() {
	}
	
	public static CatalogLocal getInstance() {
		return INSTANCE;
	}
	
	static {
		INSTANCE = new CatalogLocal();
	}
	
	private static final String NAME = "bookcatalog";
	private static final String KEY_BOOK_CATALOG = "KEY_BOOK_CATALOG";
	
	public void init(Context con) {
		context = con;
	}
	
	public void setCatalog(int bookID, List<AppChapterItem> datas) {
		// There is no empty check here: whatever is passed is stored, so isExist becomes true even
		// for an empty catalog.
		SharedPreferencesUtils.setGson(context, NAME, KEY_BOOK_CATALOG + bookID, datas);
	}
	
	public List<AppChapterItem> getCatalog(int bookID) {
		Type type = new TypeToken<List<AppChapterItem>>(){}.getType();
		return (List<AppChapterItem>)SharedPreferencesUtils.getGson(context, NAME, KEY_BOOK_CATALOG + bookID, type);
	}
	
	public boolean isExist(int bookID) {
		// True whenever the key is present, whatever the stored list contains.
		return SharedPreferencesUtils.contains(context, NAME, KEY_BOOK_CATALOG + bookID);
	}
	
	public void remove(int bookID) {
		SharedPreferencesUtils.remove(context, NAME, KEY_BOOK_CATALOG + bookID);
	}
}

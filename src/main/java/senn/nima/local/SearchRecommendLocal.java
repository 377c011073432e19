/*
 * A singleton cache of two lists in the searchcommend preferences file: key/value entries and hot
 * books. Each list is stored as JSON and read back through a TypeToken, and init must set the
 * Context first.
 */
package senn.nima.local;

import android.content.Context;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.List;

import senn.nima.entities.HotBook;
import senn.nima.entities.KeyValue;

public class SearchRecommendLocal {
	private static SearchRecommendLocal INSTANCE = null;
	private Context context;
	
	private SearchRecommendLocal() {
	}
	
	public static SearchRecommendLocal getInstance() {
		return INSTANCE;
	}
	
	static {
		INSTANCE = new SearchRecommendLocal();
	}
	
	private static final String NAME = "searchcommend";
	private static final String KEY_KEY_VALUE = "KEY_KEY_VALUE";
	private static final String KEY_HOT_IMGS = "KEY_HOT_IMGS";
	
	public void init(Context con) {
		context = con;
	}
	
	public void setKeyValues(List<KeyValue> datas) {
		// Null or empty lists are skipped, so an earlier saved list remains readable.
		if (datas != null && !datas.isEmpty()) {
			SharedPreferencesUtils.setGson(context, NAME, KEY_KEY_VALUE, datas);
		}
	}
	
	public List<KeyValue> getKeyValues() {
		Type type = new TypeToken<List<KeyValue>>(){}.getType();
		// Returns null if nothing was ever saved under this key.
		return (List<KeyValue>)SharedPreferencesUtils.getGson(context, NAME, KEY_KEY_VALUE, type);
	}
	
	public void setHotImgs(List<HotBook> datas) {
		// The same rule applies here: only a non-empty list overwrites the stored hot books.
		if (datas != null && !datas.isEmpty()) {
			SharedPreferencesUtils.setGson(context, NAME, KEY_HOT_IMGS, datas);
		}
	}
	
	public List<HotBook> getHotImgs() {
		Type type = new TypeToken<List<HotBook>>(){}.getType();
		return (List<HotBook>)SharedPreferencesUtils.getGson(context, NAME, KEY_HOT_IMGS, type);
	}
}

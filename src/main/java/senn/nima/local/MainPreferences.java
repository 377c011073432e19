/*
 * A singleton over the nimaInfo preferences file holding a first-use flag, a first-in-recommend
 * flag and four separate batch numbers, each read with a fixed default. init must supply the
 * Context before any getter or setter.
 */
package senn.nima.local;

import android.content.Context;

public class MainPreferences {
	private static MainPreferences INSTANCE = null;
	private Context context;

	private MainPreferences() {
	}
	public static MainPreferences getInstance() {
		return INSTANCE;
	}
	
	static {
		INSTANCE = new MainPreferences();
	}
	
	private static final String NAME = "nimaInfo";
	private static final String KEY_IS_FIRST_USE = "isFirstUse";
	private static final String KEY_IS_GET_FIRST_IN_RECOMMEND = "isGetFirstInRecommend";
	private static final String KEY_BATCH_NO = "batchNo";
	private static final String KEY_BATCH_NO2 = "batchNo2";
	private static final String KEY_BATCH_NO3 = "batchNo3";
	private static final String KEY_BATCH_NO5 = "batchNo5";
	
	public void init(Context con) {
		context = con;
	}
	
	/**
	 * The primitive result is autoboxed, so this never returns null. It defaults to true before
	 * setIsFirstUse is called.
	 */
	public Boolean getIsFirstUse() {
		return SharedPreferencesUtils.getBoolean(context, NAME, KEY_IS_FIRST_USE, true);
	}
	
	public void setIsFirstUse(boolean isFirstUse) {
		SharedPreferencesUtils.setBoolean(context, NAME, KEY_IS_FIRST_USE, isFirstUse);
	}
	public Boolean getIsGetFirstInRecommend() {
		// Defaults to false, the opposite of the first-use flag.
		return SharedPreferencesUtils.getBoolean(context, NAME, KEY_IS_GET_FIRST_IN_RECOMMEND, false);
	}
	
	public void setIsGetFirstInRecommend(boolean isGetFirstInRecommend) {
		SharedPreferencesUtils.setBoolean(context, NAME, KEY_IS_GET_FIRST_IN_RECOMMEND, isGetFirstInRecommend);
	}
	/**
	 * Each batch number has its own key, so setBatchNo does not touch batchNo2, batchNo3 or
	 * batchNo5.
	 */
	public void setBatchNo(int batchNo) {
		SharedPreferencesUtils.setInt(context, NAME, KEY_BATCH_NO, batchNo);
	}
	public int getBatchNo() {
		// Returns 0 until a value is stored; the other batch getters use the same default.
		return SharedPreferencesUtils.getInt(context, NAME, KEY_BATCH_NO, 0);
	}
	public void setBatchNo2(int batchNo) {
		SharedPreferencesUtils.setInt(context, NAME, KEY_BATCH_NO2, batchNo);
	}
	public int getBatchNo2() {
		return SharedPreferencesUtils.getInt(context, NAME, KEY_BATCH_NO2, 0);
	}
	public void setBatchNo3(int batchNo) {
		SharedPreferencesUtils.setInt(context, NAME, KEY_BATCH_NO3, batchNo);
	}
	public int getBatchNo3() {
		return SharedPreferencesUtils.getInt(context, NAME, KEY_BATCH_NO3, 0);
	}
	public void setBatchNo5(int batchNo) {
		SharedPreferencesUtils.setInt(context, NAME, KEY_BATCH_NO5, batchNo);
	}
	public int getBatchNo5() {
		return SharedPreferencesUtils.getInt(context, NAME, KEY_BATCH_NO5, 0);
	}
}

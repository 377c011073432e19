/*
 * A singleton for app-wide flags and small settings (first read, first bookshelf, get-comment, sex
 * and guide step), read and written through SettingRepository with a default applied on each read.
 * init must set the Context first.
 */
package senn.nima.local;

import android.content.Context;

public class CommonLocal {
	private static CommonLocal INSTANCE = null;
	private Context context;
	
	private CommonLocal() {
	}
	
	public static CommonLocal getInstance() {
		return INSTANCE;
	}
	
	static {
		INSTANCE = new CommonLocal();
	}
	
	private static final String KEY_IS_FIRST_READ = "KEY_IS_FIRST_READ";
	private static final String KEY_IS_FIRST_BOOKSHELF = "KEY_IS_FIRST_BOOKSHELF";
	private static final String KEY_BOOK_RANK_INFO = "KEY_BOOK_RANK_INFO";
	private static final String KEY_IS_GET_COMMEND = "KEY_IS_GET_COMMEND";
	private static final String KEY_SEX = "KEY_SEX";
	private static final String KEY_GUIDE = "KEY_GUIDE";
	
	public void init(Context con) {
		context = con;
	}
	
	public boolean isFirstRead() {
		// Returns true until setFirstRead stores a value.
		return SettingRepository.getBoolean(context, KEY_IS_FIRST_READ, true);
	}
	public void setFirstRead(boolean isFirst) {
		SettingRepository.setBoolean(context, KEY_IS_FIRST_READ, isFirst);
	}
	public boolean isFirstBookshelf() {
		return SettingRepository.getBoolean(context, KEY_IS_FIRST_BOOKSHELF, true);
	}
	public void setFirstBookshelf(boolean isFirst) {
		SettingRepository.setBoolean(context, KEY_IS_FIRST_BOOKSHELF, isFirst);
	}
	public boolean isGetComment() {
		// Also defaults to true when it has never been set.
		return SettingRepository.getBoolean(context, KEY_IS_GET_COMMEND, true);
	}
	public void setGetComment(boolean isGetComment) {
		SettingRepository.setBoolean(context, KEY_IS_GET_COMMEND, isGetComment);
	}
	public int getSex() {
		// Returns 1 when no value was saved.
		return SettingRepository.getInt(context, KEY_SEX, 1);
	}
	public void setSex(int sex) {
		SettingRepository.setInt(context, KEY_SEX, sex);
	}
	public int getGuide() {
		// Starts at 0; setGuide stores the current step.
		return SettingRepository.getInt(context, KEY_GUIDE, 0);
	}
	public void setGuide(int current) {
		SettingRepository.setInt(context, KEY_GUIDE, current);
	}
}

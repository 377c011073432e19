/*
 * SQLite store with three tables: shelf books with reading position and download flags, cached
 * book info, and cached chapter links. One helper is kept per application context. Every public
 * method is synchronized on that helper, opens the database on demand through getReadableDatabase
 * or getWritableDatabase, and copies rows into entities column by column. All shelf reads go
 * through queryShelf, newest readdate first, and all chapter reads go through queryChapter,
 * ordered by id; writes use ContentValues with update, insert, or insert with replace on conflict.
 */
package senn.nima.readhelper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import senn.nima.entities.IBookEntity;
import senn.nima.entities.IChapterEntity;
import senn.nima.entities.ShelfEntity;

/**
 * 本地数据库：书架(shelf)、书籍信息(book)、已缓存章节(chapter)
 * 单例，方法都加锁，可在工作线程中调用。日期以毫秒数保存
 */
public class DbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "nima.db";
	/**
	 * Schema version handed to SQLiteOpenHelper; onCreate builds the version-1 tables the first
	 * time the file is opened.
	 */
	private static final int DB_VERSION = 1;
	/**
	 * Shared helper, replaced when a different application context is passed in.
	 */
	private static DbHelper instance = null;

	/**
	 * Application context this helper was built for, compared by identity in Instance.
	 */
	private final Context appContext;

	private DbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		appContext = context;
	}

	/**
	 * Always stores the application context, so passing an Activity does not keep that Activity
	 * alive; being static synchronized, only one caller at a time can create or replace the
	 * helper.
	 */
	public static synchronized DbHelper Instance(Context context) {
		Context app = context.getApplicationContext();
		// 应用上下文变化（新的 Application 实例）时重新打开
		if (instance == null || instance.appContext != app) {
			instance = new DbHelper(app);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// readdate holds milliseconds, and flags such as downloadfinish and needupload are stored
		// as 0 or 1 integers.
		db.execSQL("CREATE TABLE shelf (id INTEGER PRIMARY KEY AUTOINCREMENT, bookname TEXT, bookfile TEXT,"
				+ " bookid INTEGER, chapterid INTEGER, pos INTEGER, imageurl TEXT, chaptername TEXT, progress REAL,"
				+ " readdate INTEGER, shelfmod INTEGER, encoding TEXT, filetype INTEGER, parentId INTEGER,"
				+ " newchapterid INTEGER, downloadfinish INTEGER, needupload INTEGER, author TEXT)");
		// id is the book id supplied by the caller, not generated, so the same book always maps to
		// the same row.
		db.execSQL("CREATE TABLE book (id INTEGER PRIMARY KEY, name TEXT, author TEXT, information TEXT,"
				+ " imageUrl TEXT, chapterCount INTEGER, categoryId INTEGER, categoryName TEXT)");
		// The neighbour ids are TEXT, so lookups compare them as strings, for example
		// previousChapterId = '0'.
		db.execSQL("CREATE TABLE chapter (id INTEGER PRIMARY KEY, bookId INTEGER, chapterId INTEGER,"
				+ " nextChapterId TEXT, previousChapterId TEXT, chapterName TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	// ///////////////////////////////////书架///////////////////////////////////

	/** 书架上的全部书籍，最近阅读的在前；返回可修改的列表 */
	public synchronized List<ShelfEntity> getShelfListFav() {
		// No filter and no limit: every row, most recently read first.
		return queryShelf(null, null, null);
	}

	/** 一本章节未缓存完的书架书籍，没有时返回 null */
	public synchronized ShelfEntity getShelfAndUncache() {
		// Rows whose downloadfinish is NULL do not match the comparison; among the others, the
		// most recently read unfinished book comes back.
		List<ShelfEntity> list = queryShelf("downloadfinish != 1", null, "1");
		return list.isEmpty() ? null : list.get(0);
	}

	public synchronized ShelfEntity getBookShelf(int bookId) {
		// If several rows share the book id, the one read most recently is returned.
		List<ShelfEntity> list = queryShelf("bookid = ?", new String[] { String.valueOf(bookId) }, "1");
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * 书架上没有该书且 isAdd 时加入书架；已有时更新阅读位置
	 */
	public synchronized void setBookShelf(int bookId, String author, String bookName, int chapterId, int pos,
			String chapterName, String imageUrl, float progress, Date readDate, boolean isAdd) {
		SQLiteDatabase db = getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put("chapterid", chapterId);
		values.put("pos", pos);
		values.put("chaptername", chapterName);
		values.put("imageurl", imageUrl);
		values.put("progress", progress);
		// A null date means now, in milliseconds.
		values.put("readdate", readDate == null ? System.currentTimeMillis() : readDate.getTime());
		String[] args = new String[] { String.valueOf(bookId) };
		// Calling getBookShelf from here is allowed because Java monitors are reentrant, so the
		// lock on this object is already held.
		if (getBookShelf(bookId) != null) {
			// Updates every row with that book id but only the position fields; author and name
			// stay as they were.
			db.update("shelf", values, "bookid = ?", args);
		} else if (isAdd) {
			values.put("bookid", bookId);
			values.put("author", author);
			values.put("bookname", bookName);
			values.put("shelfmod", 0);
			values.put("filetype", 0);
			values.put("parentId", 0);
			values.put("newchapterid", 0);
			values.put("downloadfinish", 0);
			values.put("needupload", 1);
			db.insert("shelf", null, values);
		}
	}

	/** 记录该书最新章节 id */
	public synchronized void updateBookShelfNeedUpdate(int bookId, int lastChapterId) {
		ContentValues values = new ContentValues();
		values.put("newchapterid", lastChapterId);
		// A book that is not on the shelf matches no row, so the update changes nothing.
		getWritableDatabase().update("shelf", values, "bookid = ?", new String[] { String.valueOf(bookId) });
	}

	/** 标记该书章节已全部缓存 */
	public synchronized void updateBookShelfDownloadFinish(int bookId) {
		ContentValues values = new ContentValues();
		values.put("downloadfinish", 1);
		getWritableDatabase().update("shelf", values, "bookid = ?", new String[] { String.valueOf(bookId) });
	}

	/** 按书架记录 id 删除 */
	public synchronized void deleteShelf(int id) {
		// Uses the shelf row key, not the book id; deleteShelfBook below removes by book id.
		getWritableDatabase().delete("shelf", "id = ?", new String[] { String.valueOf(id) });
	}

	/** 按书籍 id 删除 */
	public synchronized void deleteShelfBook(int bookId) {
		getWritableDatabase().delete("shelf", "bookid = ?", new String[] { String.valueOf(bookId) });
	}

	private List<ShelfEntity> queryShelf(String selection, String[] args, String limit) {
		List<ShelfEntity> list = new ArrayList<ShelfEntity>();
		// A null column list means all columns; limit is passed as a SQL LIMIT string, and null
		// means no limit.
		Cursor c = getReadableDatabase().query("shelf", null, selection, args, null, null, "readdate DESC", limit);
		try {
			while (c.moveToNext()) {
				ShelfEntity e = new ShelfEntity();
				e.setId(c.getInt(c.getColumnIndex("id")));
				e.setBookname(c.getString(c.getColumnIndex("bookname")));
				e.setBookfile(c.getString(c.getColumnIndex("bookfile")));
				e.setBookid(c.getInt(c.getColumnIndex("bookid")));
				e.setChapterid(c.getInt(c.getColumnIndex("chapterid")));
				e.setPos(c.getInt(c.getColumnIndex("pos")));
				e.setImageurl(c.getString(c.getColumnIndex("imageurl")));
				e.setChaptername(c.getString(c.getColumnIndex("chaptername")));
				e.setProgress(c.getFloat(c.getColumnIndex("progress")));
				e.setReaddate(new Date(c.getLong(c.getColumnIndex("readdate"))));
				e.setShelfmod(c.getInt(c.getColumnIndex("shelfmod")));
				e.setEncoding(c.getString(c.getColumnIndex("encoding")));
				e.setFiletype(c.getInt(c.getColumnIndex("filetype")));
				e.setParentId(c.getInt(c.getColumnIndex("parentId")));
				e.setNewChapterId(c.getInt(c.getColumnIndex("newchapterid")));
				e.setDownloadfinish(c.getInt(c.getColumnIndex("downloadfinish")));
				// Stored as an integer; only 1 reads as true.
				e.setNeedupload(c.getInt(c.getColumnIndex("needupload")) == 1);
				e.setAuthor(c.getString(c.getColumnIndex("author")));
				list.add(e);
			}
		} finally {
			// Closed in finally, so the cursor is released even if reading a row throws.
			c.close();
		}
		return list;
	}

	// ///////////////////////////////////章节///////////////////////////////////

	/** 按章节 id 查询已缓存章节，没有时返回 null */
	public synchronized IChapterEntity selectChapter(int chapterId) {
		// Matches on the row id and only on rows that have a nextChapterId value; rows with NULL
		// there are left out.
		List<IChapterEntity> list = queryChapter("id = ? AND nextChapterId IS NOT NULL",
				new String[] { String.valueOf(chapterId) });
		return list.isEmpty() ? null : list.get(0);
	}

	/** 该书的第一章（previousChapterId 为 "0"） */
	public synchronized IChapterEntity findFristChapter(int bookId) {
		// Compares the text column with the string "0"; when several rows match, the lowest id
		// comes first.
		List<IChapterEntity> list = queryChapter("bookId = ? AND previousChapterId = ?",
				new String[] { String.valueOf(bookId), "0" });
		return list.isEmpty() ? null : list.get(0);
	}

	public synchronized void insertChapter(IChapterEntity chapter) {
		ContentValues values = new ContentValues();
		values.put("id", chapter.id);
		values.put("bookId", chapter.bookId);
		values.put("chapterId", chapter.id);
		values.put("nextChapterId", chapter.nextChapterId);
		values.put("previousChapterId", chapter.previousChapterId);
		values.put("chapterName", chapter.chapterName);
		// With CONFLICT_REPLACE, inserting an id that already exists overwrites that row instead
		// of failing.
		getWritableDatabase().insertWithOnConflict("chapter", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}

	public synchronized List<IChapterEntity> getChapters() {
		// Every chapter of every book, in ascending id order.
		return queryChapter(null, null);
	}

	public synchronized void deleteChapters() {
		// Empties the whole chapter table for all books at once.
		getWritableDatabase().delete("chapter", null, null);
	}

	private List<IChapterEntity> queryChapter(String selection, String[] args) {
		List<IChapterEntity> list = new ArrayList<IChapterEntity>();
		// The id order gives callers a stable sequence, and it decides which row the single-result
		// lookups return.
		Cursor c = getReadableDatabase().query("chapter", null, selection, args, null, null, "id");
		try {
			while (c.moveToNext()) {
				IChapterEntity e = new IChapterEntity();
				e.id = c.getInt(c.getColumnIndex("id"));
				e.bookId = c.getInt(c.getColumnIndex("bookId"));
				e.chapterId = c.getInt(c.getColumnIndex("chapterId"));
				e.nextChapterId = c.getString(c.getColumnIndex("nextChapterId"));
				e.previousChapterId = c.getString(c.getColumnIndex("previousChapterId"));
				e.chapterName = c.getString(c.getColumnIndex("chapterName"));
				list.add(e);
			}
		} finally {
			c.close();
		}
		return list;
	}

	// ///////////////////////////////////书籍信息///////////////////////////////////

	public synchronized IBookEntity selectBook(int bookId) {
		// Primary-key lookup, so at most one row matches.
		Cursor c = getReadableDatabase().query("book", null, "id = ?", new String[] { String.valueOf(bookId) },
				null, null, null);
		try {
			// With no row the method returns null, and the finally block still closes the cursor.
			if (!c.moveToFirst()) {
				return null;
			}
			IBookEntity e = new IBookEntity();
			e.id = c.getInt(c.getColumnIndex("id"));
			e.name = c.getString(c.getColumnIndex("name"));
			e.author = c.getString(c.getColumnIndex("author"));
			e.information = c.getString(c.getColumnIndex("information"));
			e.imageUrl = c.getString(c.getColumnIndex("imageUrl"));
			e.chapterCount = c.getInt(c.getColumnIndex("chapterCount"));
			e.categoryId = c.getInt(c.getColumnIndex("categoryId"));
			e.categoryName = c.getString(c.getColumnIndex("categoryName"));
			return e;
		} finally {
			c.close();
		}
	}

	public synchronized void insertBook(IBookEntity book) {
		ContentValues values = new ContentValues();
		values.put("id", book.id);
		values.put("name", book.name);
		values.put("author", book.author);
		values.put("information", book.information);
		values.put("imageUrl", book.imageUrl);
		values.put("chapterCount", book.chapterCount);
		values.put("categoryId", book.categoryId);
		values.put("categoryName", book.categoryName);
		// Replace on conflict makes this insert-or-overwrite, keyed by the book id.
		getWritableDatabase().insertWithOnConflict("book", null, values, SQLiteDatabase.CONFLICT_REPLACE);
	}
}

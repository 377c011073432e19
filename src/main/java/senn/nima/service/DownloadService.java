package senn.nima.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.text.TextUtils;

import senn.nima.component.BookDetailUtils;
import senn.nima.entities.AppChapterDetail;
import senn.nima.entities.AppChapterItem;
import senn.nima.entities.AppChapterList;
import senn.nima.entities.IChapterEntity;
import senn.nima.entities.ShelfEntity;
import senn.nima.readhelper.DbHelper;
import senn.nima.utils.FileHelper;
import senn.nima.utils.MyUtil;

/**
 * 书架书籍缓存服务：在工作线程中逐本下载书架上未缓存完的书籍的全部章节，
 * 完成后标记 downloadfinish，没有待缓存的书籍时停止。网络出错时停止，下次启动再继续
 */
public class DownloadService extends Service {
	private static final int PAGE_SIZE = 100;

	private DbHelper db;
	private FileHelper fileHelper;
	private Thread worker = null;
	private int lastStartId;
	private volatile boolean destroyed = false;

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		db = DbHelper.Instance(this);
		fileHelper = new FileHelper();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		synchronized (this) {
			lastStartId = startId;
			if (worker == null) {
				worker = new Thread(new Runnable() {
					@Override
					public void run() {
						cacheBooks();
					}
				});
				worker.start();
			}
		}
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		destroyed = true;
		super.onDestroy();
	}

	private void cacheBooks() {
		while (!destroyed) {
			int startId;
			synchronized (this) {
				startId = lastStartId;
			}
			ShelfEntity shelf = db.getShelfAndUncache();
			// 查询后又有新的启动请求时再查一次
			if (shelf == null || !cacheBook(shelf.getBookid())) {
				synchronized (this) {
					if (shelf != null || startId == lastStartId) {
						worker = null;
						stopSelf(lastStartId);
						return;
					}
				}
			}
		}
	}

	/**
	 * 下载一本书所有未缓存的章节，全部完成后标记 downloadfinish = 1。
	 * 网络出错或服务停止时返回 false
	 */
	private boolean cacheBook(int bookId) {
		int page = 1;
		while (!destroyed) {
			AppChapterList chapterList = BookDetailUtils.getChapterList(bookId, page, PAGE_SIZE);
			if (chapterList == null) {
				MyUtil.log("缓存书籍失败：网络异常" + bookId);
				return false;
			}
			if (chapterList.chapterList != null) {
				for (AppChapterItem item : chapterList.chapterList) {
					if (destroyed || !cacheChapter(bookId, item.chapterId)) {
						return false;
					}
				}
			}
			if (chapterList.isLastPage || chapterList.chapterList == null || chapterList.chapterList.isEmpty()) {
				break;
			}
			page++;
		}
		if (destroyed) {
			return false;
		}
		db.updateBookShelfDownloadFinish(bookId);
		MyUtil.log("缓存书籍完成：" + bookId);
		return true;
	}

	/**
	 * 下载并保存一章，已缓存的跳过。服务端拒绝的章节（需订购、不存在）跳过；
	 * 网络出错或保存失败返回 false
	 */
	private boolean cacheChapter(int bookId, int chapterId) {
		if (db.selectChapter(chapterId) != null && fileHelper.isExist(bookId, chapterId)) {
			return true;
		}
		Object object = BookDetailUtils.GetChapterDetail(bookId, chapterId);
		if (object == null) {
			MyUtil.log("缓存章节失败：网络异常" + chapterId);
			return false;
		}
		if (!(object instanceof AppChapterDetail)) {
			MyUtil.log("缓存章节跳过：" + chapterId);
			return true;
		}
		AppChapterDetail chapterDetail = (AppChapterDetail) object;
		IChapterEntity chapt = new IChapterEntity();
		chapt.id = chapterDetail.id;
		chapt.bookId = chapterDetail.bookId;
		chapt.chapterId = chapterDetail.id;
		chapt.nextChapterId = String.valueOf(chapterDetail.nextChapterId);
		chapt.previousChapterId = String.valueOf(chapterDetail.preChapterId);
		chapt.chapterName = chapterDetail.title;
		try {
			String errorMessage = fileHelper.createLocalChapter(bookId, chapterDetail.id, chapterDetail.content);
			if (!TextUtils.isEmpty(errorMessage)) {
				MyUtil.log("缓存章节保存本地文件失败：" + chapterId);
				return false;
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
			return false;
		}
		db.insertChapter(chapt);
		return true;
	}
}

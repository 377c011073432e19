/*
 * Shows a book one chapter at a time as paged text, taking each chapter from the local database
 * and file cache, or fetching it on a worker thread and saving it before display. Chapter text
 * flows into the page factory, which draws pages onto two screen-sized bitmaps that the page
 * widget animates between on touches, volume keys or an auto-scroll timer. mChapterState records
 * why a chapter is being loaded, so that showBookContent draws and animates the right page
 * whenever the data arrives. The fetch thread reports back only through the main-thread handler.
 * Lifecycle callbacks save the reading position, restore the screen timeout and key lights, and
 * free the bitmaps.
 */
package senn.nima;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.evnotor.ubk.sdk.api.AdRequest;
import com.evnotor.ubk.sdk.api.UBKAd;

import java.io.IOException;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import senn.nima.component.BookDetailUtils;
import senn.nima.entities.AppChapterDetail;
import senn.nima.entities.IChapterEntity;
import senn.nima.entities.ReadSettingEntity;
import senn.nima.entities.ShelfEntity;
import senn.nima.entities.ZheStatus;
import senn.nima.local.CommonLocal;
import senn.nima.readhelper.DbHelper;
import senn.nima.readhelper.PageFactory;
import senn.nima.readhelper.PageWidget;
import senn.nima.readhelper.TxtPageFactory;
import senn.nima.utils.FileHelper;
import senn.nima.utils.ImageUtil;
import senn.nima.utils.MyUtil;
import senn.nima.component.Function;
import senn.nima.widget.CommonDialog;
import senn.nima.widget.HintDialog;
import senn.nima.widget.LoadDialog;
import senn.nima.widget.SettingBrightness;
import senn.nima.widget.SettingFont;
import senn.nima.widget.SettingMenu;
import senn.nima.widget.SettingMenuTop;
import senn.nima.widget.SettingProgress;
import senn.nima.widget.SettingStyle;

/**
 * Also receives pageBackOriginal from the page widget, which moves the factory one page and
 * crosses into the adjacent cached chapter when it reaches an edge.
 */
public class ReadActivity extends StatefulActivity implements PageWidget.CancelChangePage {
	/**
	 * Message codes for the handler; code 2, used as a bare literal, carries the object fetched by
	 * getFromWeb's thread.
	 */
	private static final int MSG_SHOW_TOAST = 1;
	private static final int MSG_PRE_DOWN_LOAD = 3;
	private static final int MSG_STOP_AUTO = 4;
	private static final int MSG_SHOW_BOOK_CONTENT = 5;
	private static final int MSG_DISMISS_DIALOG = 6;
	private static final int MSG_LOAD_DATA = 10;
	/**
	 * Timeout codes for setScreenOffTime: -1 keeps the screen on through a window flag, 0 restores
	 * the system timeout captured at startup, and 2 is replaced by the timeout stored in the
	 * reading settings, which may itself be -1 or 0.
	 */
	private static final int SCREENOFFTIME_ON = -1;
	private static final int SCREENOFFTIME_SYSTEM_DEFAULT = 0;
	private static final int SCREENOFFTIME_READ_PRE = 2;
	/**
	 * Read from the system in initBookPage, with a fallback of 10*60*1000 ms (ten minutes), and
	 * written back by onPause.
	 */
	private int SYSTEM_SCREENOFFTIME = 0;
	private Drawable drawable;
	/**
	 * When true and the book is on the shelf with a saved chapter, the shelf's chapter and offset
	 * replace the chapter id from the intent.
	 */
	private boolean continueread = true;
	/**
	 * Saved offset within the chapter; showBookContent applies it once and then zeroes it, so
	 * later chapters open through reset instead.
	 */
	private int pos = 0;
	/**
	 * Set when a shelf row exists or the user adds the book on exit; it decides whether savePos
	 * writes and whether Back asks to add the book.
	 */
	private boolean isBookshelf = false;
	private int bookId;
	private int chapterId;
	private int lastChapterId;
	private String bookName;
	private String cover;
	private String author;
	/**
	 * Filled in by getStatusHeight, which has to run before the factory and the bitmaps are
	 * created from these sizes.
	 */
	private int screenHeight;
	private int screenWidth;
	private int sbarHeight;
	private PageFactory pagefactory;
	private PageWidget mPageWidget;
	/**
	 * The current page and the page being turned to; the widget animates from the first to the
	 * second. After an OutOfMemoryError a bitmap stays null and its canvas is an unbacked Canvas,
	 * so drawing calls still have a target.
	 */
	private Bitmap mCurPageBitmap = null;
	private Bitmap mNextPageBitmap = null;
	protected Canvas mCurPageCanvas = null;
	protected Canvas mNextPageCanvas = null;
	private SettingMenu settingMenu;
	private SettingMenuTop settingMenuTop;
	private SettingFont settingFont;
	private SettingStyle settingStyle;
	private SettingBrightness settingBrightness;
	private SettingProgress settingProgress;
	private Timer timer = null;
	private TimerTask timerTask = null;
	private boolean timerIsRuning = false;
	private Dialog dialog;
	private DbHelper db = null;
	private FileHelper fileHelper = new FileHelper();
	private IChapterEntity entity = null;
	/**
	 * True only on the very first read; it shows the hint dialog once and keeps the saved
	 * brightness from being applied at startup.
	 */
	private boolean isFistRead;
	/**
	 * True until the first battery broadcast; while it holds, onResume skips the reload because
	 * initBookPage has just set everything up.
	 */
	private boolean isFirst = true;
	private CommonDialog exitDialog;
	/**
	 * Thirds of the screen: a touch inside the middle third on both axes opens the menu and
	 * anything outside turns pages. On a 1080 px wide screen swMin is 360 and swMax is 720.
	 */
	private int swMin;
	private int swMax;
	private int shMin;
	/**
	 * Auto-scroll offset in pixels, raised by one each timer tick; reaching screenHeight turns the
	 * page.
	 */
	private int playheight;
	private int shMax;
	/**
	 * Set to UP, NEXT or AUTO just before loadChapter; getFromWeb turns UP and NEXT into their
	 * _LOAD forms when a network fetch is needed.
	 */
	private ChapterState mChapterState = ChapterState.CHAPTER_NONE;
	/**
	 * Last object delivered by a fetch; pageNext and pageUp parse it again when the current entity
	 * has no next or previous id.
	 */
	private Object curLoadData = null;

	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (!ReadActivity.this.isFinishing()) {
				switch (msg.what) {
				case MSG_SHOW_BOOK_CONTENT:
					showBookContent();
					break;
				case MSG_PRE_DOWN_LOAD:
					// Preloading is skipped while moving backwards, so chapters ahead are fetched
					// only when reading forward or on first open.
					if (mChapterState != ChapterState.CHAPTER_UP && mChapterState != ChapterState.CHAPTER_UP_LOAD) {
						preLoadChapter((Integer) msg.obj);
					}
					break;
				case MSG_STOP_AUTO:
					stopAutoChange();
					break;
				case MSG_SHOW_TOAST:
					// The toast payload is either literal text or an Integer string resource id.
					if (msg.obj instanceof String) {
						showToast((String) msg.obj);
					} else {
						showToast((Integer) msg.obj);
					}
					break;
				case MSG_DISMISS_DIALOG:
					dialog.dismiss();
					break;
				case MSG_LOAD_DATA:
					getFromWeb((Integer) msg.obj);
					break;
				case 2:
					curLoadData = msg.obj;
					parseChapterData(curLoadData);
					break;
				default:
					break;
				}
			} else {
				if (dialog != null) {
					dialog.dismiss();
				}
			}

		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initBookPage();

		AdRequest adReq = new AdRequest(ReadActivity.this, 2, "半屏");
		UBKAd.requestAd(adReq);

	}

	/**
	 * NONE is the first open; UP and NEXT cross into a cached adjacent chapter; the _LOAD forms
	 * mean the chapter had to be fetched, so showBookContent must start the turn animation itself;
	 * AUTO is a crossing during auto-scroll.
	 */
	private enum ChapterState {
		CHAPTER_NONE, CHAPTER_UP, CHAPTER_UP_LOAD, CHAPTER_NEXT, CHAPTER_NEXT_LOAD, CHAPTER_AUTO
	}

	@SuppressLint("ClickableViewAccessibility")
	private void initBookPage() {
		ReadSettingEntity settingEntity = new ReadSettingEntity(this);
		int bgint;
		if (settingEntity.IsOnNightMode()) {
			bgint = R.color.read_bg;
		} else {
			bgint = settingEntity.backgroudImage;
			// getColor here only probes whether the saved id is a color resource; if it is not
			// found, the image background is used instead.
			if (bgint != R.drawable.reading_bg_4) {
				try {
					getResources().getColor(bgint);
				} catch (Resources.NotFoundException e) {
					bgint = R.drawable.reading_bg_4;
					e.printStackTrace();
				}
			}
		}
		// The image background is decoded into a BitmapDrawable and every other id becomes a plain
		// ColorDrawable.
		if (bgint == R.drawable.reading_bg_4) {
			try {

				drawable = new BitmapDrawable(getResources(), ImageUtil.getImageFromResource(this, bgint, 0, 0));
			} catch (IOException e) {

				e.printStackTrace();
			}
		} else {
			drawable = new ColorDrawable(getResources().getColor(bgint));
		}
		getWindow().setBackgroundDrawable(drawable);
		db = DbHelper.Instance(this);
		isFistRead = CommonLocal.getInstance().isFirstRead();

		Bundle bundle = getIntent().getExtras();
		// The launching intent must carry extras; bid and cid are read as ints and default to 0
		// when absent.
		bookId = bundle.getInt("bid");
		chapterId = bundle.getInt("cid");
		bookName = bundle.getString("bname");
		cover = bundle.getString("cover");
		continueread = bundle.getBoolean("continueread", true);
		lastChapterId = bundle.getInt("lastChapterId", 0);

		if (bundle.containsKey("author")) {
			author = bundle.getString("author");
		}

		dialog = new LoadDialog(this, R.style.dialog2);
		sbarHeight = getStatusHeight(settingEntity.getShowfullscreen());
		pagefactory = new TxtPageFactory(this, screenWidth, screenHeight, settingEntity, sbarHeight);
		pagefactory.setBookName(bookName);
		// The author line drawn on pages is left empty, while the author field is kept for the
		// shelf and the contents screen.
		pagefactory.setAuthor("");

		createBitmap();

		mPageWidget = new PageWidget(this, settingEntity.getChangePage());
		mPageWidget.setWidthAndHeight(screenWidth, screenHeight);
		mPageWidget.setBg(pagefactory.getBg());
		setContentView(mPageWidget);
		mPageWidget.setOnTouchListener(pageOnTouchListener);
		mPageWidget.setCancelChangePage(this);

		firstLoadChapter(chapterId);
		// Captures the system timeout before this screen changes it, so onPause can put it back.
		SYSTEM_SCREENOFFTIME = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT,
				10 * 60 * 1000);

		if (!isFistRead) {
			setBrightness(pagefactory.setting.getBrightness());
		}
	}

	/**
	 * A shelf row marks the shelf as changed and, with continueread, swaps in the saved chapter
	 * and offset; a saved chapter id of 0 or less keeps the chapter passed in.
	 */
	private void firstLoadChapter(int chapterId) {
		ShelfEntity shelf = db.getBookShelf(bookId);
		if (shelf != null) {
			MApplication.isBookshelfChange = true;
			isBookshelf = true;
			if (continueread) {
				if (shelf.getChapterid() > 0) {
					chapterId = shelf.getChapterid();
					pos = shelf.getPos();
				}
			}
		}
		loadChapter(chapterId);
	}

	/**
	 * Returns true only when the chapter was cached and drawn synchronously; otherwise a fetch is
	 * queued through MSG_LOAD_DATA, false is returned, and the content appears later through
	 * parseChapterData. A cached chapter whose next id is "0" is treated like a missing one and
	 * fetched again.
	 */
	private boolean loadChapter(int chapterId) {
		IChapterEntity iChapterEntity = db.selectChapter(chapterId);
		boolean result = false;
		if (iChapterEntity == null || !fileHelper.isExist(bookId, chapterId)) {
			handler.sendMessage(handler.obtainMessage(MSG_LOAD_DATA, chapterId));
		} else if (iChapterEntity.nextChapterId.equals("0")) {
			handler.sendMessage(handler.obtainMessage(MSG_LOAD_DATA, chapterId));
		} else {
			this.entity = iChapterEntity;
			// Preloading of the following chapters is queued before this one is drawn.
			handler.sendMessage(handler.obtainMessage(MSG_PRE_DOWN_LOAD, Integer.parseInt(iChapterEntity.nextChapterId)));
			result = showBookContent();
		}
		return result;
	}

	/**
	 * Upgrades the load state so showBookContent animates the turn once the data arrives; an AUTO
	 * crossing stops the timer and reuses the forward-turn animation. parseChapterData dismisses
	 * the loading dialog. Without a network only a toast is shown and the state is left unchanged.
	 */
	private void getFromWeb(final int chapterId) {
		if (Function.isNetworkConnected(this)) {
			MyUtil.log("下载章节：" + chapterId);
			switch (mChapterState) {
			case CHAPTER_UP:
				mChapterState = ChapterState.CHAPTER_UP_LOAD;
				break;
			case CHAPTER_NEXT:
				mChapterState = ChapterState.CHAPTER_NEXT_LOAD;
				break;
			case CHAPTER_AUTO:
				stopAutoChange();
				mChapterState = ChapterState.CHAPTER_NEXT_LOAD;
				break;
			default:
				break;
			}
			dialog.show();
			new Thread(new Runnable() {
				@Override
				public void run() {
					handler.sendMessage(handler.obtainMessage(2, BookDetailUtils.GetChapterDetail(bookId, chapterId)));
				}
			}).start();
		} else {
			showToast("您的网络连接异常，不能下载下一章节");
		}

	}

	/**
	 * Walks forward from nextChapterId on a worker thread for up to autoDownLoadCount chapters,
	 * following each chapter's next id. It stops at an id of 0 or less, when finishing, on a null
	 * fetch, on a result that is not chapter detail, or when the file write reports an error.
	 * Cached chapters are skipped but still advance the walk: with a count of 3 starting at 101,
	 * where 101 is cached with next 102, it fetches 102 and 103.
	 */
	private void preLoadChapter(final int nextChapterId) {
		if (nextChapterId > 0) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						int chapterId = nextChapterId;
						int autoDownLoadCount = pagefactory.setting.getAutoDownLoadCount();
						for (int i = 0; i < autoDownLoadCount; i++) {
							if (chapterId <= 0 || isFinishing()) {
								MyUtil.log("预下载章节失败：最后一章了" + chapterId);
								return;
							}
							IChapterEntity iChapterEntity = db.selectChapter(chapterId);
							if (iChapterEntity == null || !fileHelper.isExist(bookId, chapterId)) {
								Object object = BookDetailUtils.GetChapterDetail(bookId, chapterId);
								if (object == null || isFinishing()) {
									MyUtil.log("预下载章节失败：网络异常" + chapterId);
									return;
								} else if (!(object instanceof AppChapterDetail)) {
									MyUtil.log("预下载章节失败：需订购章节");
									return;
								} else {
									AppChapterDetail chapterDetail = (AppChapterDetail) object;
									IChapterEntity chapt = new IChapterEntity();
									chapt.id = chapterDetail.id;
									chapt.bookId = chapterDetail.bookId;
									chapt.nextChapterId = String.valueOf(chapterDetail.nextChapterId);
									chapt.previousChapterId = String.valueOf(chapterDetail.preChapterId);
									chapt.chapterName = chapterDetail.title;
									try {
										String errorMessage = fileHelper.createLocalChapter(bookId, chapterDetail.id,
												chapterDetail.content);
										if (TextUtils.isEmpty(errorMessage)) {
											db.insertChapter(chapt);
											MyUtil.log("预下载章节成功：" + chapterId);
										} else {
											MyUtil.log("预下载章节保存本地文件失败。" + chapterId);
											return;
										}
										// If the write throws, the catch below leaves chapterId as
										// it is, so the next pass tries the same chapter again.
										chapterId = chapterDetail.nextChapterId;
									} catch (Throwable throwable) {
										throwable.printStackTrace();
									}
								}
							} else {
								MyUtil.log("预下载章节失败：已存在" + chapterId);
								chapterId = Integer.parseInt(iChapterEntity.nextChapterId);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * 解析章节数据
	 */
	private void parseChapterData(Object object) {
		// A null result means the fetch failed. Chapter detail is written to its file first, and
		// the database row is inserted only when that succeeds, so the row-and-file cache check in
		// loadChapter stays consistent. A ZheStatus maps its error status to a toast.
		if (dialog != null) {
			dialog.dismiss();
		}
		if (object == null) {
			showToast("下载章节错误，请检查网络后重试！");
		} else if (object instanceof AppChapterDetail) {
			AppChapterDetail chapterDetail = (AppChapterDetail) object;
			MyUtil.log("获取到章节内容");
			IChapterEntity chapt = new IChapterEntity();
			chapt.id = chapterDetail.id;
			chapt.bookId = chapterDetail.bookId;
			chapt.nextChapterId = String.valueOf(chapterDetail.nextChapterId);
			chapt.previousChapterId = String.valueOf(chapterDetail.preChapterId);
			chapt.chapterName = chapterDetail.title;
			// Preloading of the following chapters is queued before the save, so it starts even if
			// the write fails.
			handler.sendMessage(handler.obtainMessage(MSG_PRE_DOWN_LOAD, chapterDetail.nextChapterId));
			String errorMessage = null;
			try {
				errorMessage = fileHelper.createLocalChapter(bookId, chapt.id, chapterDetail.content);
			} catch (Throwable throwable) {
				throwable.printStackTrace();
				errorMessage = throwable.toString();
			}
			if (TextUtils.isEmpty(errorMessage)) {
				db.insertChapter(chapt);
				entity = chapt;
				showBookContent();
			} else {
				showToast(errorMessage);
			}

		} else if (object instanceof ZheStatus) {
			ZheStatus status = ((ZheStatus) object);
			switch (status.getErrStatus()) {
			// 需要登录
			case 2:
				showToast("需登录");
				break;
			case 11:
				showToast("请求章节不存在！");
				break;
			default:
				showToast(status.getErrorMessage());
				break;
			}
		}
	}

	/**
	 * Opens the current entity's file in the factory. A pending saved offset is applied once;
	 * otherwise reset is called with true only on first open. Backward states then call
	 * preChapter, and every state except NONE draws into the next-page canvas. The _LOAD states
	 * start the turn from a made-up touch point, because the user's gesture has already ended: 20%
	 * across for backward and 90% for forward, both 90% down. Returns false if anything throws.
	 */
	private boolean showBookContent() {
		boolean result = false;
		try {
			if (isFistRead) {
				isFistRead = false;
				dialog.dismiss();
				CommonLocal.getInstance().setFirstRead(false);
				new HintDialog(this, false).show();
				MyUtil.log("显示引导框");
			}
			// The factory is told it holds the first chapter when the previous id is the string
			// "0".
			pagefactory.setFirstChapter("0".equals(entity.previousChapterId));
			pagefactory.openBook(fileHelper.getFilePath(bookId, entity.id));
			if (pos > 0) {
				pagefactory.setBeginPos(pos);
				pos = 0;
			} else {
				pagefactory.reset(mChapterState == ChapterState.CHAPTER_NONE);
			}
			pagefactory.setChapterName(entity.chapterName);
			switch (mChapterState) {
			case CHAPTER_UP:
				try {
					pagefactory.preChapter();
				} catch (IOException e) {
					e.printStackTrace();
					MyUtil.log("pagefactory.preChapter() 异常");
					return result;
				}
				pagefactoryOnDraw(mNextPageCanvas);
				break;
			case CHAPTER_UP_LOAD:
				try {
					pagefactory.preChapter();
				} catch (IOException e) {
					e.printStackTrace();
					MyUtil.log("pagefactory.preChapter() 异常");
					return result;
				}
				pagefactoryOnDraw(mNextPageCanvas);
				mPageWidget.setBitmaps(mCurPageBitmap, mNextPageBitmap);
				mPageWidget.startAction((float) (screenWidth * 0.2), (float) (screenHeight * 0.9));
				break;
			case CHAPTER_NEXT_LOAD:
				pagefactoryOnDraw(mNextPageCanvas);
				mPageWidget.setBitmaps(mCurPageBitmap, mNextPageBitmap);
				mPageWidget.startAction((float) (screenWidth * 0.9), (float) (screenHeight * 0.9));
				break;
			case CHAPTER_NONE:
				pagefactoryOnDraw(mCurPageCanvas);
				mPageWidget.setBitmaps(mCurPageBitmap, mCurPageBitmap);
				// In the first-open case the current bitmap is given as both pages, so no turn is
				// animated.
				mPageWidget.postInvalidate();
				break;
			case CHAPTER_NEXT:
				pagefactoryOnDraw(mNextPageCanvas);
				break;
			case CHAPTER_AUTO:
				// Scrolls in from the top like a page within the chapter.
				pagefactoryOnDraw(mNextPageCanvas);
				mPageWidget.setBitmaps(mCurPageBitmap, mNextPageBitmap);
				playheight = 0;
				break;
			}
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
			MyUtil.log("pagefactory.openBook() 异常");
		}
		return result;
	}

	/** 设置屏幕亮度 */
	public void setBrightness(int brightness) {
		// A value of -1 leaves the window following the system brightness; otherwise 0..255 is
		// scaled to a window fraction, so 128 gives about 0.502.
		if (brightness != -1) {
			WindowManager.LayoutParams lp = getWindow().getAttributes();
			lp.screenBrightness = brightness / 255.0f;
			getWindow().setAttributes(lp);
		}
	}

	/**
	 * 取得状态栏高度
	 * 
	 * @param isFullScreen
	 *            是否全屏
	 * @return 状态栏高度
	 */
	private int getStatusHeight(boolean isFullScreen) {
		// Besides returning the status bar height, toggles the not-fullscreen window flag and
		// stores the screen size and touch-zone thirds as side effects. The height is read through
		// reflection on the platform's internal dimen class and stays 0 in fullscreen or when the
		// lookup fails. On a 1920 px tall screen shMin is 640 and shMax is 1280.
		if (isFullScreen) {
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		} else {
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
		int statusHeight = 0;
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenHeight = dm.heightPixels;
		screenWidth = dm.widthPixels;
		swMin = screenWidth / 3;
		swMax = (screenWidth / 3) << 1;
		shMin = screenHeight / 3;
		shMax = (screenHeight / 3) << 1;
		if (!isFullScreen) {
			try {
				Class<?> dimenClass = Class.forName("com.android.internal.R$dimen");
				Object dimenInstance = dimenClass.newInstance();
				int resId = Integer.parseInt(dimenClass.getField("status_bar_height").get(dimenInstance).toString());
				statusHeight = getResources().getDimensionPixelSize(resId);
			} catch (Exception e1) {
				e1.printStackTrace();
			}

		}
		return statusHeight;
	}

	/** 创建绘图对象 */
	private void createBitmap() {
		try {
			// RGB_565 uses 2 bytes per pixel, so a 1080x1920 page takes about 4 MB.
			mCurPageBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);
			mCurPageCanvas = new Canvas(mCurPageBitmap);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			MyUtil.log("创建mCurPageBitmap出现异常");
			mCurPageBitmap = null;
			mCurPageCanvas = new Canvas();
		}
		try {
			mNextPageBitmap = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.RGB_565);
			mNextPageCanvas = new Canvas(mNextPageBitmap);
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			MyUtil.log("创建mNextPageBitmap出现异常");
			mNextPageBitmap = null;
			mNextPageCanvas = new Canvas();
		}
	}

	/** 释放内存资源 */
	private void recycleBitmap() {
		// Also releases the factory and sets it to null; onDestroy calls this last, after which
		// nothing may use pagefactory.
		if (mCurPageBitmap != null && !mCurPageBitmap.isRecycled()) {
			mCurPageBitmap.recycle();
		}
		mCurPageBitmap = null;
		if (mNextPageBitmap != null && !mNextPageBitmap.isRecycled()) {
			mNextPageBitmap.recycle();
		}
		mNextPageBitmap = null;
		pagefactory.recycleBitmap();
		pagefactory = null;
	}

	/** 显示菜单 */
	private void showMenu() {
		// Auto-scroll stops before the menu opens. Both menus are created once and reused;
		// dismissing the bottom menu also closes the top bar and every open sub-panel.
		stopAutoChange();
		if (settingMenu == null) {
			// 设置菜单
			settingMenu = new SettingMenu(this, pagefactory.setting);
			settingMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// 设置窗体消失
					settingMenuTop.dismiss();
					removeAllSettingWindows();
				}
			});
		}
		if (settingMenuTop == null) {
			settingMenuTop = new SettingMenuTop(this, bookName);
		}
		if (pagefactory.setting.IsOnNightMode()) {
			settingMenu.setMode(true, false);
		}
		settingMenu.showAtLocation(mPageWidget, Gravity.BOTTOM, 0, 0);
		settingMenuTop.showAtLocation(mPageWidget, Gravity.TOP, 0, sbarHeight);
	}

	/** 设置菜单项点击 */
	public void settingMenuItemClick(int id) {
		// Panel items 0, 1, 2 and 5 toggle: a second click closes the panel, and opening one
		// closes the others first; each sits above the bottom menu by its layout height. Item 3
		// flips night mode and redraws, 4 opens the contents screen, 6 starts auto-reading and 7
		// opens the settings screen.
		switch (id) {
		case 0:
			// 设置字体窗体
			if (settingFont == null) {
				settingFont = new SettingFont(context, pagefactory.setting);
			}
			if (settingFont.isShowing()) {
				settingFont.dismiss();
			} else {
				removeAllSettingWindows();
				settingFont.showAtLocation(mPageWidget, Gravity.BOTTOM, 0, settingMenu.getLayoutHeight());
			}
			break;
		case 1:
			// 设置样式窗体
			if (settingStyle == null) {
				settingStyle = new SettingStyle(context, pagefactory.setting);
			}
			if (settingStyle.isShowing()) {
				settingStyle.dismiss();
			} else {
				removeAllSettingWindows();
				settingStyle.showAtLocation(mPageWidget, Gravity.BOTTOM, 0, settingMenu.getLayoutHeight());
			}
			break;
		case 2:
			// 设置亮度
			if (settingBrightness == null) {
				settingBrightness = new SettingBrightness(context, pagefactory.setting);
			}
			if (settingBrightness.isShowing()) {
				settingBrightness.dismiss();
			} else {
				removeAllSettingWindows();
				settingBrightness.showAtLocation(mPageWidget, Gravity.BOTTOM, 0, settingMenu.getLayoutHeight());
			}
			break;
		case 3:
			settingMenu.setMode(!pagefactory.setting.IsOnNightMode(), true);
			reloadPage();
			break;
		case 4:// 启动目录窗体
			removeAllSettingWindows();
			settingMenu.dismiss();
			Intent it = new Intent(ReadActivity.this, BookDetailChapterMoreActivity.class);
			Bundle bundle = new Bundle();
			bundle.putBoolean("isRead", true);
			bundle.putBoolean("isFull", pagefactory.setting.getShowfullscreen());
			bundle.putString("bname", bookName);
			bundle.putString("author", author);
			bundle.putString("cover", cover);
			bundle.putInt("bid", bookId);
			bundle.putInt("lastChapterId", lastChapterId);
			// Before any chapter has loaded, the chapter id from the intent is passed on.
			if (entity == null) {
				bundle.putInt("cid", chapterId);
			} else {
				bundle.putInt("cid", entity.id);
			}
			it.putExtras(bundle);
			startActivity(it);
			break;
		case 5:// 启动跳转窗体
			if (settingProgress == null) {
				settingProgress = new SettingProgress(context, pagefactory);
			}
			if (settingProgress.isShowing()) {
				settingProgress.dismiss();
			} else {
				removeAllSettingWindows();
				settingProgress.showAtLocation(mPageWidget, Gravity.BOTTOM, 0, settingMenu.getLayoutHeight());
			}
			break;
		case 6:// 启动自动阅读
			// Auto-reading needs a displayed chapter, because each timer tick draws from the
			// factory.
			if (entity != null) {
				removeAllSettingWindows();
				settingMenu.dismiss();
				setScreenOffTime(SCREENOFFTIME_ON);
				showToast("自动滚屏开始,开启屏幕常亮");
				autoChangePage(true);
			}
			break;
		case 7:// 启动设置菜单
			removeAllSettingWindows();
			settingMenu.dismiss();
			Intent settingIntent = new Intent(context, SettingActivity.class);
			// 带入参数
			settingIntent.putExtra("isFull", pagefactory.setting.getShowfullscreen());
			startActivity(settingIntent);
			break;
		default:
			break;
		}
	}

	private void removeAllSettingWindows() {
		if (settingFont != null) {
			settingFont.dismiss();
		}
		if (settingStyle != null) {
			settingStyle.dismiss();
		}
		if (settingBrightness != null) {
			settingBrightness.dismiss();
		}
		if (settingProgress != null) {
			settingProgress.dismiss();
		}
	}

	/** 设置阅读样式 */
	public void setStyle(int backId) {
		// Choosing a style switches night mode off first; backId indexes the parallel arrays
		// backImages and fontClolors and must be in range for both.
		if (pagefactory.setting.IsOnNightMode()) {
			settingMenu.setMode(false, false);
		}
		pagefactory.setting.setBackgroudImage(SettingStyle.backImages[backId]);
		pagefactory.setting.setTextColor(SettingStyle.fontClolors[backId]);
		pagefactory.setting.setInfoTextColor(SettingStyle.fontClolors[backId]);
		reloadPage();
	}

	/** 设置翻页效果 */
	public void setChangePage(int type) {
		mPageWidget.setChangePage(type);
	}

	/**
	 * Advances the factory. Within the chapter the next page is drawn and true returned. At the
	 * last page, a missing next id either parses curLoadData again or finishes the screen; a next
	 * id above 0 loads that chapter in the NEXT state and returns whether it was drawn
	 * synchronously; a next id of 0 shows a last-page toast. False tells the caller not to start a
	 * turn.
	 */
	private boolean pageNext() {
		try {
			boolean result = true;
			pagefactory.nextPage();
			if (!pagefactory.isLastPage()) {
				pagefactoryOnDraw(mNextPageCanvas);
			} else if (entity == null || TextUtils.isEmpty(entity.nextChapterId)) {
				if (curLoadData == null) {
					handler.sendMessage(handler.obtainMessage(MSG_SHOW_TOAST, R.string.read_file_fail));
					finish();
				} else {
					parseChapterData(curLoadData);
				}
				result = false;
			} else {
				int id = Integer.parseInt(entity.nextChapterId.trim());
				if (id > 0) {
					mChapterState = ChapterState.CHAPTER_NEXT;
					MyUtil.log("下一章节");
					result = loadChapter(id);
				} else {
					handler.sendMessage(handler.obtainMessage(MSG_SHOW_TOAST, "已经是最后一页"));
					result = false;
				}
			}
			return result;
		} catch (IOException e1) {
			e1.printStackTrace();
			handler.sendMessage(handler.obtainMessage(MSG_SHOW_TOAST, R.string.read_file_fail));
			return false;
		}
	}

	/**
	 * Mirror of pageNext for the previous page. When the previous id is 0 and the factory reports
	 * isBookPage, a first-page toast is shown and false returned; when the previous id is 0 and
	 * that check fails, control falls through, draws the page and returns true.
	 */
	private boolean pageUp() {
		boolean result = false;
		try {
			pagefactory.prePage();
			if (pagefactory.isFirstPage()) {
				if (entity == null || TextUtils.isEmpty(entity.previousChapterId)) {
					if (curLoadData == null) {
						handler.sendMessage(handler.obtainMessage(MSG_SHOW_TOAST, R.string.read_file_fail));
						finish();
					} else {
						parseChapterData(curLoadData);
					}
					return result;
				}
				int id = Integer.parseInt(entity.previousChapterId.trim());
				if (id > 0) {
					mChapterState = ChapterState.CHAPTER_UP;
					MyUtil.log("上一章节");
					result = loadChapter(id);
					return result;
				} else if (pagefactory.isBookPage()) {
					handler.sendMessage(handler.obtainMessage(MSG_SHOW_TOAST, "已经是第一页"));
					return result;
				}
			}
			pagefactoryOnDraw(mNextPageCanvas);
			result = true;
		} catch (IOException e1) {
			e1.printStackTrace();
			handler.sendMessage(handler.obtainMessage(MSG_SHOW_TOAST, R.string.read_file_fail));
		}
		return result;

	}

	/**
	 * Only ACTION_DOWN decides the action. A tap in the centre zone opens the menu and the widget
	 * gets no event for that down. An edge tap stops auto-scroll, fixes the turn corner, draws the
	 * current page and moves the factory; if the move fails the widget again gets nothing.
	 * Otherwise the widget handles this and later events. With no entity, centre taps also turn
	 * pages.
	 */
	private View.OnTouchListener pageOnTouchListener = new View.OnTouchListener() {
		@SuppressLint("ClickableViewAccessibility")
		@Override
		public boolean onTouch(View v, MotionEvent e) {
			boolean result = false;
			if (e.getAction() == MotionEvent.ACTION_DOWN) {
				float x = e.getX();
				float y = e.getY();
				// Example on a 1080x1920 screen: a tap at (540, 960) opens the menu, while (900,
				// 960) turns the page.
				if (entity == null || x < swMin || x > swMax || y < shMin || y > shMax) {
					stopAutoChange();
					mPageWidget.calcCornerXY(e.getX(), e.getY());
					pagefactoryOnDraw(mCurPageCanvas);
					// The widget derives the direction from the corner computed just above; a drag
					// to the right means the previous page.
					if (mPageWidget.DragToRight()) {
						if (!pageUp()) {
							return result;
						}
					} else {
						if (!pageNext()) {
							return result;
						}
					}
					mPageWidget.abortAnimation();
					mPageWidget.setBitmaps(mCurPageBitmap, mNextPageBitmap);
				} else {
					showMenu();
					return result;
				}
			}
			result = mPageWidget.doTouchEvent(e);
			return result;
		}
	};

	/** 取消翻页 */
	@Override
	public void pageBackOriginal(boolean next) {
		// When next is true the factory advances one page and, at the chapter's last page, loads
		// the following chapter; otherwise it steps back and, at the first page, loads the
		// previous chapter. Errors, including a null entity, are only printed.
		if (next) {
			try {
				pagefactory.nextPage();
				if (pagefactory.isLastPage()) {
					// 加载内容
					loadContent(Integer.parseInt(entity.nextChapterId), next);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			try {
				pagefactory.prePage();
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (pagefactory.isFirstPage()) {
				// 加载内容
				try {
					loadContent(Integer.parseInt(entity.previousChapterId), next);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 加载新章节 */
	private void loadContent(int chapterid, boolean next) throws Exception {
		// Reads only from the database and never fetches; when the row is missing, the entity and
		// the factory stay unchanged. With next true the chapter is reset, otherwise preChapter is
		// called on it.
		IChapterEntity chapterEntity = db.selectChapter(chapterid);
		if (chapterEntity != null) {
			entity = chapterEntity;
			pagefactory.setFirstChapter("0".equals(entity.previousChapterId));
			pagefactory.openBook(fileHelper.getFilePath(bookId, entity.id));
			pagefactory.setChapterName(entity.chapterName);
			if (next) {
				pagefactory.reset(false);
			} else {
				pagefactory.preChapter();
			}
		}
	}

	/** 画页面内容 */
	private void pagefactoryOnDraw(Canvas c) {
		pagefactory.onDrawText(c);
	}

	/** 自动滚屏翻页 */
	protected void autoChangePage(boolean isnextpage) {
		// Turn effect 4 is used while auto-scrolling, and stopAutoChange restores the user's
		// effect.
		mPageWidget.setChangePage(4);
		if (isnextpage) {
			autoChangePageNextPage();
		}
		timerIsRuning = true;

		// The Timer is reused, but a fresh TimerTask is made on each start, since a cancelled
		// TimerTask cannot be scheduled again.
		if (timer == null) {
			timer = new Timer();
		}
		timerTask = new TimerTask() {
			@Override
			public void run() {
				// The timer thread only paces the ticks; each runs on the main thread, beside the
				// touches, keys and chapter loads. playheight is the scroll offset in pixels, and
				// reaching screenHeight turns to the next page.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (!timerIsRuning) {
							return;
						}
						playheight = playheight + 1;
						mPageWidget.pageY = playheight;
						mPageWidget.postInvalidate();
						if (playheight >= screenHeight) {
							autoChangePageNextPage();
						}
					}
				});
			}
		};
		// Period in ms is autoPlayTime seconds * 1000 / screenHeight, one pixel per tick. For 10 s
		// on 1920 px, integer division gives 5 ms, so a page takes about 9.6 s.
		timer.schedule(timerTask, 1, pagefactory.setting.getAutoPlayTime() * 1000 / screenHeight);
	}

	/**
	 * Draws the current page, then advances the factory. Within the chapter the next page is drawn
	 * and the offset reset. At the chapter's end the next chapter is loaded in the AUTO state,
	 * whose showBookContent case draws and resets the offset; if it needs fetching, getFromWeb
	 * stops the timer. Stops are sent as handler messages, so they run after the current tick.
	 */
	private void autoChangePageNextPage() {
		pagefactoryOnDraw(mCurPageCanvas);
		try {
			pagefactory.nextPage();
			if (pagefactory.isLastPage()) {
				if (entity == null || TextUtils.isEmpty(entity.nextChapterId)) {
					handler.sendMessage(handler.obtainMessage(MSG_SHOW_TOAST, R.string.read_file_fail));
					handler.sendEmptyMessage(MSG_STOP_AUTO);
				} else {
					int id = Integer.parseInt(entity.nextChapterId.trim());
					if (id > 0) {
						mChapterState = ChapterState.CHAPTER_AUTO;
						boolean result = loadChapter(id);
						if (!result) {
							handler.sendEmptyMessage(MSG_STOP_AUTO);
						}
					} else {
						handler.sendMessage(handler.obtainMessage(MSG_SHOW_TOAST, "已经是最后一章"));
						handler.sendEmptyMessage(MSG_STOP_AUTO);
					}
				}
			} else {
				pagefactoryOnDraw(mNextPageCanvas);
				mPageWidget.setBitmaps(mCurPageBitmap, mNextPageBitmap);
				playheight = 0;
			}
		} catch (IOException e1) {
			e1.printStackTrace();
			handler.sendEmptyMessage(MSG_STOP_AUTO);
		}
	}

	/** 停止自动滚屏 */
	private void stopAutoChange() {
		// Does nothing unless auto-scroll is running. Setting pageY to screenHeight shows the
		// whole page, and the user's turn effect and reading timeout are restored; the Timer
		// itself is kept for reuse.
		if (timerIsRuning && timerTask != null) {
			showToast("自动滚屏停止");
			timerTask.cancel();
			timerIsRuning = false;
			mPageWidget.pageY = screenHeight;
			mPageWidget.invalidate();
			playheight = 0;
			mPageWidget.setChangePage(pagefactory.setting.getChangePage());
			setScreenOffTime(SCREENOFFTIME_READ_PRE);
		}
	}

	/** 设置按键灯的开关 */
	private void setButtonLight(boolean flag) {
		// Called with false on resume and true on pause, only when the disable-key-light setting
		// is on.
		WindowManager.LayoutParams lp = getWindow().getAttributes();
		if (flag) {
			// The system controls the key lights, or they are turned off.
			lp.buttonBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		} else {
			lp.buttonBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_OFF;
		}
		getWindow().setAttributes(lp);
	}

	/**
	 * Re-reads the settings into the factory, then redraws the current page as both bitmaps with
	 * the new background and brightness.
	 */
	public void reloadPage() {
		pagefactory.initSetting();
		pagefactoryOnDraw(mCurPageCanvas);
		mPageWidget.setBg(pagefactory.getBg());
		mPageWidget.setBitmaps(mCurPageBitmap, mCurPageBitmap);
		setBrightness(pagefactory.setting.getBrightness());
		mPageWidget.invalidate();
	}

	/** 设置屏幕超时时间 */
	private void setScreenOffTime(int timeout) {
		// Except for -1, this writes the global system timeout, not just this window's; onPause
		// writes the captured system value back.
		if (timeout == SCREENOFFTIME_READ_PRE) {
			timeout = pagefactory.setting.getScreenOffTime();
		}

		MyUtil.log("delay：" + timeout + " SYSTEM_SCREENOFFTIME：" + SYSTEM_SCREENOFFTIME);
		if (timeout == SCREENOFFTIME_ON) {
			this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			this.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
			if (timeout == SCREENOFFTIME_SYSTEM_DEFAULT) {// 系统默认
				Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, SYSTEM_SCREENOFFTIME);
			} else {
				Settings.System.putInt(getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT, timeout);
			}
		}
	}

	/** 保存阅读位置到书架 */
	private void savePos(boolean isAdd) {
		// Writes only when a chapter is shown and the book is on the shelf or being added. It
		// stores the chapter, the factory's start offset, progress and time; when adding, it also
		// records lastChapterId for update tracking. Failures are only logged.
		if (entity != null && (isBookshelf || isAdd)) {
			try {
				db.setBookShelf(bookId, author, bookName, entity.id, pagefactory.getBeginPostion(), entity.chapterName,
						cover, pagefactory.nprogress(), new Date(), isAdd);
				if (isAdd) {
					db.updateBookShelfNeedUpdate(bookId, lastChapterId);
				}
				MyUtil.log("保存指针成功");
			} catch (Exception ex) {
				ex.printStackTrace();
				MyUtil.log("保存指针失败");
			}
		}
	}

	/**
	 * Back from a book that is not on the shelf asks whether to add it. OK starts the cache
	 * service, marks the shelf and saves with add; any click closes the dialog and finishes the
	 * screen.
	 */
	private void exitToShelf() {
		if (exitDialog == null) {
			exitDialog = new CommonDialog(this, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.getId() == R.id.btn_ok) {
						Intent in = new Intent("senn.nima.service.action.CACHEBOOK_SERVICE");
						in.setPackage(getPackageName());
						startService(in);
						MApplication.isBookshelfChange = true;
						isBookshelf = true;
						savePos(true);// 保存到书架
					}
					exitDialog.dismiss();
					finish();
				}
			});
			exitDialog.setMsgTitle(R.string.hints_is_add_bookshelf);
			exitDialog.setMessages(R.string.msg_add_bookshelf);
		}
		exitDialog.show();
	}

	@SuppressWarnings("unused")
	private void deleteChapter() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<IChapterEntity> list = db.getChapters();
				db.deleteChapters();
				MyUtil.log("文件数量：" + list.size());
				for (IChapterEntity chapterEntity : list) {
					fileHelper.deleteChapter(chapterEntity.bookId, chapterEntity.id);
				}
			}
		}).start();
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// With the volume-key setting on, volume down and up turn pages using made-up start points
		// 10 px from the bottom corners; onKeyDown swallows both keys, so only key-up acts and the
		// volume is not changed.
		if (pagefactory.setting.getVolumekey()) {
			if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
				// 下一页
				pagefactoryOnDraw(mCurPageCanvas);
				if (!pageNext()) {
					return true;
				}
				mPageWidget.abortAnimation();
				mPageWidget.setBitmaps(mCurPageBitmap, mNextPageBitmap);
				mPageWidget.startAction(screenWidth - 10, screenHeight - 10);
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
				// 上一页
				pagefactoryOnDraw(mCurPageCanvas);
				if (pageUp()) {
					mPageWidget.abortAnimation();
					mPageWidget.setBitmaps(mCurPageBitmap, mNextPageBitmap);
					mPageWidget.startAction(10.0f, screenHeight - 10.0f);
				}
				return true;
			}
		}
		return super.onKeyUp(keyCode, event);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (pagefactory.setting.getVolumekey() && (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP))
			return true;
		// Back first stops auto-scroll, then finishes if the book is on the shelf, else offers to
		// add it when a chapter is shown.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (timerIsRuning) {
				// 如果自动阅读，则返回键用于停止自动阅读
				stopAutoChange();
			} else if (isBookshelf) {
				finish();
			} else {
				if (entity != null) {
					exitToShelf();
				} else {
					finish();
				}
			}
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Registered on each resume and unregistered on pause; ACTION_BATTERY_CHANGED is sticky,
		// so the current level arrives at once. After the first resume, settings changed elsewhere
		// are read again, the screen size and status bar are recomputed, and the page is redrawn.
		registerReceiver(batterChangerReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (!isFirst) {
			pagefactory.setting.readSetting();
			sbarHeight = getStatusHeight(pagefactory.setting.getShowfullscreen());
			pagefactory.setSbarHeight(sbarHeight);
			mPageWidget.setChangePage(pagefactory.setting.getChangePage());
			reloadPage();
		}
		if (pagefactory.setting.getDisableLight()) {
			setButtonLight(false);
		}
		setScreenOffTime(SCREENOFFTIME_READ_PRE);
	}

	@Override
	protected void onPause() {
		// Auto-scroll stops before the position is saved; the system timeout and key lights are
		// then restored.
		stopAutoChange();
		super.onPause();
		savePos(false);
		unregisterReceiver(batterChangerReceiver);
		if (pagefactory.setting.getDisableLight()) {
			setButtonLight(true);
		}
		setScreenOffTime(SCREENOFFTIME_SYSTEM_DEFAULT);
	}

	@Override
	protected void onDestroy() {
		// Pending handler messages are dropped and the timer cancelled before the bitmaps are
		// recycled, so no queued draw touches freed bitmaps.
		drawable.setCallback(null);
		dialog.dismiss();
		handler.removeCallbacksAndMessages(null);
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		if (timerTask != null) {
			timerTask.cancel();
			timerTask = null;
		}
		recycleBitmap();
		System.gc();
		super.onDestroy();
	}

	/**
	 * Stores the battery level on the factory for drawing, 0 when the extra is missing; the first
	 * broadcast clears isFirst and draws the current page.
	 */
	public BroadcastReceiver batterChangerReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				pagefactory.level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				if (isFirst) {
					isFirst = false;
					pagefactoryOnDraw(mCurPageCanvas);
				}
			}
		}
	};
}

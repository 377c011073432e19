/*
 * Robolectric tests for the update check on the main screen and for the book-caching service. One
 * test checks the non-forced and forced update dialogs and the up-to-date toast. One checks which
 * MainActivity starts send the caching action. One runs DownloadService against a two-book shelf
 * and checks the chapters it stored. Each test seeds DbHelper directly, drives the app, then lets
 * queued work and server replies finish through Wait.run before it asserts.
 */
package senn.nima;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Date;

import senn.nima.component.BookDetailUtils;
import senn.nima.component.UpdateManager;
import senn.nima.entities.AppChapterDetail;
import senn.nima.readhelper.DbHelper;
import senn.nima.service.DownloadService;
import senn.nima.utils.FileHelper;

@RunWith(RobolectricTestRunner.class)
public class ServiceTest {
	/**
	 * Action that starts the caching service; the second test checks it resolves to
	 * DownloadService and matches it against started and stopped intents.
	 */
	private static final String CACHE = "senn.nima.service.action.CACHEBOOK_SERVICE";

	/**
	 * Picks the update dialog from every dialog shown so far by looking for R.id.dialog_view in
	 * its content; returns null if none has it, and the caller's next call on it then throws
	 * NullPointerException.
	 */
	private static Dialog updateDialog() {
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			if (d.findViewById(R.id.dialog_view) != null) {
				return d;
			}
		}
		return null;
	}

	@Test
	public void updateDialogShowsNewerVersionAndForcedOneHidesCancel() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Gives the version check started during setup time to get the server's answer before the
		// dialog is looked up.
		Wait.run(2000);
		Dialog dialog = updateDialog();
		assertTrue(dialog.isShowing());
		assertEquals("有新版本v1.1", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
		assertTrue(((TextView) dialog.findViewById(R.id.tvMessage)).getText().toString().contains("自动翻页"));
		// Even the non-forced dialog can't be dismissed by Back or an outside touch; only its
		// cancel button closes it.
		assertFalse(shadowOf(dialog).isCancelable());
		View cancel = dialog.findViewById(R.id.btn_cancel);
		assertEquals(View.VISIBLE, cancel.getVisibility());
		cancel.performClick();
		assertFalse(dialog.isShowing());

		// mustUpdate == 1 builds the dialog with force set: no way to cancel it.
		Dialog forced = new UpdateManager(main).CreateDialog(main, "v1.1", "必须更新", true, "http://x/a.apk");
		assertEquals(View.GONE, forced.findViewById(R.id.btn_cancel).getVisibility());
		assertFalse(shadowOf(forced).isCancelable());

		// An installed version as new as the server's: no dialog, and a manual check says so.
		MApplication.currentVersionNumber = 2;
		// The dialog count is taken first, so any new dialog from the check below would show as a
		// change.
		int shown = ShadowDialog.getShownDialogs().size();
		new UpdateManager(main).CheckVersion(true);
		// The check answers asynchronously, so the toast and the dialog count are read only after
		// the wait.
		Wait.run(2000);
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
		assertEquals(shown, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void mainStartsCachingOnlyForUncachedShelfWithoutGuideChoice() {
		Application app = RuntimeEnvironment.getApplication();
		// The action that the screens use reaches the caching service.
		assertEquals(DownloadService.class.getName(),
				app.getPackageManager().resolveService(new Intent(CACHE).setPackage(app.getPackageName()), 0).serviceInfo.name);
		DbHelper db = DbHelper.Instance(app);
		db.setBookShelf(7, "陈知秋", "火星农场日记", 701, 0, "", "", 0.1f, new Date(), true);
		// Drains services queued by earlier work, such as adding the shelf book, so the reads
		// below see only what these activities start.
		while (shadowOf(app).getNextStartedService() != null) {
		}
		// A gender extra on the start intent suppresses caching even though the shelf still has an
		// unfinished book.
		Robolectric.buildActivity(MainActivity.class, new Intent().putExtra("gender", 3)).create();
		assertNull(shadowOf(app).getNextStartedService());
		MainActivity main = Robolectric.buildActivity(MainActivity.class).create().get();
		assertEquals(CACHE, shadowOf(app).getNextStartedService().getAction());
		// Finishing the activity also stops the caching service it started.
		main.finish();
		assertEquals(CACHE, shadowOf(app).getNextStoppedService().getAction());
		// Once the book's download is marked finished, nothing is left to cache and no service
		// starts.
		db.updateBookShelfDownloadFinish(7);
		Robolectric.buildActivity(MainActivity.class).create();
		assertNull(shadowOf(app).getNextStartedService());
	}

	@Test
	public void cachingServiceStoresShelfChaptersAndStops() throws Exception {
		DbHelper db = DbHelper.Instance(RuntimeEnvironment.getApplication());
		// Book 7 was read last; book 99 is unknown to the server and stops the run, left unfinished.
		db.setBookShelf(7, "陈知秋", "火星农场日记", 701, 0, "", "", 0.1f, new Date(2000), true);
		db.setBookShelf(99, "无名", "不存在", 9901, 0, "", "", 0.1f, new Date(1000), true);
		// startCommand(0, 1) delivers the intent with flags 0 and start id 1.
		ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class, new Intent(CACHE)).create().startCommand(0, 1);
		// Polls at most 20 times, 500 ms apart, about 10 seconds in all, until the service stops
		// itself.
		for (int i = 0; i < 20 && !shadowOf(service.get()).isStoppedBySelf(); i++) {
			Wait.run(500);
		}
		assertTrue(shadowOf(service.get()).isStoppedBySelf());
		assertEquals(1, db.getBookShelf(7).getDownloadfinish());
		assertEquals(0, db.getBookShelf(99).getDownloadfinish());

		FileHelper files = new FileHelper();
		// Chapters 701 to 706 form book 7's chain; each stored nextChapterId names the following
		// id, so 703 gives 704 and 706 gives 0.
		for (int id = 701; id <= 706; id++) {
			assertEquals(String.valueOf(id + 1 > 706 ? 0 : id + 1), db.selectChapter(id).nextChapterId);
			AppChapterDetail chapter = (AppChapterDetail) BookDetailUtils.GetChapterDetail(7, id);
			String stored = new String(Files.readAllBytes(Paths.get(files.getFilePath(7, id))), Charset.defaultCharset());
			// The file holds the chapter text with every CRLF doubled, which puts a blank line
			// between paragraphs; the expected text is built the same way from the server's
			// chapter.
			assertEquals(chapter.content.replace("\r\n", "\r\n\r\n"), stored);
		}
		// Nothing past the end of the chain was stored.
		assertNull(db.selectChapter(707));
	}
}

/*
 * Shows one book's detail page. onCreate reads the book id from the launching intent and calls
 * initBookInfo, which fetches the detail on a worker thread and posts HANDLER_INIT_BOOK_INFO back
 * to the main-thread handler. The handler then either fills the page through CreatePageInfo or
 * shows the retry view. CreatePageInfo copies the name, first chapter id and cover into fields
 * that the read, shelf and catalog buttons read later. It also fills the related-book grid three
 * books at a time, stores the book row locally if it is absent, and prefetches the first chapter
 * on another thread.
 */
package senn.nima;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.evnotor.ubk.sdk.api.AdRequest;
import com.evnotor.ubk.sdk.api.UBKAd;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Date;
import java.util.List;

import org.jsoup.helper.StringUtil;

import senn.nima.adapter.BookDetailGridAdapter;
import senn.nima.component.BookDetailUtils;
import senn.nima.entities.AppBookDetail;
import senn.nima.entities.AppBookDetailMore;
import senn.nima.entities.AppChapterDetail;
import senn.nima.entities.IBookEntity;
import senn.nima.entities.IChapterEntity;
import senn.nima.local.CatalogLocal;
import senn.nima.readhelper.DbHelper;
import senn.nima.utils.FileHelper;
import senn.nima.utils.HtmlUtil;
import senn.nima.utils.MyUtil;
import senn.nima.widget.DefaultLoadDialog;
import senn.nima.widget.LoadDialog;

public class BookDetailActivity extends FragmentActivity {
    /**
     * Message codes for the handler. Worker threads only post these codes, so every view update
     * they lead to runs on the main thread.
     */
    private static final int HANDLER_INIT_BOOK_INFO = 1;
    private static final int HANDLER_BOOK_DESC_CHANGE = 4;
    private static final int HANDLER_PARSE_COMMEND = 5;
    /**
     * Collapsed height of the description, in lines. The HANDLER_BOOK_DESC_CHANGE check compares
     * the laid-out line count against this value to decide whether the expand toggle is shown.
     */
    private final int maxLines = 8;
    /**
     * Book id from the "bid" intent extra. It is 0 when the extra is missing, and the fetch, the
     * read button and the chapter prefetch all require it to be positive.
     */
    private int bid;
    /**
     * Written by the worker thread in initBookInfo and read on the main thread after the handler
     * message. It stays null until the first fetch finishes, so click handlers that read it depend
     * on the page having loaded.
     */
    private AppBookDetailMore detail;
    private DbHelper dbHelper;
    private Button readFav;
    private ScrollView sPanel;
    private TextView tvBookDesc, tvDisplay;
    private GridView relateList;
    private BookDetailGridAdapter relateAdapter;
    /**
     * One-based page of the related-book grid. Each "more" click advances it, and initRelateBook
     * wraps it back to 1 once it runs past the end of the list.
     */
    private int currentRelatePage = 1;
    /**
     * bName, cover and firstId are filled only by CreatePageInfo. The shelf button checks bName
     * and cover for null to tell whether the page has loaded yet.
     */
    private String bName;
    private String cover;


    private int firstId;
    FileHelper fileHelper = new FileHelper();
    private int position = -1;
    private boolean isFirst = true;

    private Dialog loadDialog;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            // The loading spinner is dismissed for every message, including the
            // description-overflow check, before the type is looked at.
            dlog.dismiss();

            // A fetch that finishes after the user has left must not update views of an activity
            // that is finishing.
            if (BookDetailActivity.this.isFinishing()) {
                loadDialog.dismiss();
                return;
            }
            switch (msg.what) {

                case HANDLER_INIT_BOOK_INFO:
                    // A detail with no name counts as a failed fetch, the same as null, and shows
                    // the tappable error view instead of the page.
                    if (detail != null && detail.name != null) {
                        errorView.setVisibility(View.GONE);
                        sPanel.setVisibility(View.VISIBLE);
                        CreatePageInfo();
                    } else {
                        sPanel.setVisibility(View.GONE);
                        errorView.setVisibility(View.VISIBLE);
                    }
                    break;
                case HANDLER_BOOK_DESC_CHANGE:
                    // Show the expand toggle only when the description overflows
                    if (tvBookDesc.getLineCount() > maxLines) {
                        tvDisplay.setVisibility(View.VISIBLE);
                        tvBookDesc.setEllipsize(TextUtils.TruncateAt.END);
                    } else {
                        tvDisplay.setVisibility(View.GONE);
                    }
                    break;
            }
        }
    };
    private Dialog dlog;
    private View errorView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookdetail);
        dbHelper = DbHelper.Instance(this);
        loadDialog = new LoadDialog(this, R.style.dialog);
        sPanel = (ScrollView) findViewById(R.id.scrollPanel);
        sPanel.setVisibility(View.GONE);
        tvBookDesc = (TextView) findViewById(R.id.bookDesc);
        tvBookDesc.setMaxLines(maxLines);

        tvDisplay = (TextView) findViewById(R.id.display);
        // The tag holds the expanded state as a Boolean. The click handler casts it, switches the
        // layout, then stores the negation, so the tag must be set before the first click or the
        // cast would fail.
        tvDisplay.setTag(false);
        tvDisplay.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                boolean isExpanded = (Boolean) tvDisplay.getTag();
                Drawable drawable;
                if (isExpanded) {
                    tvBookDesc.setMaxLines(maxLines);
                    tvDisplay.setText(getString(R.string.display));
                    drawable = getResources().getDrawable(R.drawable.arrow_d);
                } else {
                    // The expanded state uses a limit of 100 lines, so a description longer than
                    // that still stays clipped.
                    tvBookDesc.setMaxLines(100);
                    tvDisplay.setText(getString(R.string.retract));
                    drawable = getResources().getDrawable(R.drawable.arrow_t);
                }
                // setCompoundDrawables draws nothing unless the drawable has bounds, so the bounds
                // are set from its minimum size first.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(),
                        drawable.getMinimumHeight());
                tvDisplay.setCompoundDrawables(null, null, drawable, null);
                tvDisplay.setTag(!isExpanded);

            }
        });

        findViewById(R.id.btnMoreRelateBook).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Shows the next three related books. initRelateBook handles the
                        // wrap-around once the list is exhausted.
                        currentRelatePage++;
                        initRelateBook();
                    }
                });
        // 免费阅读
        findViewById(R.id.btnFreeRead).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        // Both ids come from the loaded detail. Before loading finishes, or for a
                        // book with no first chapter id, a toast is shown instead of opening the
                        // reader.
                        if (bid > 0 && firstId > 0) {
                            Intent intent = new Intent();
                            intent.putExtra("cid", firstId);
                            intent.putExtra("bid", bid);
                            intent.putExtra("cover", cover);
                            intent.putExtra("bname", bName);
                            intent.putExtra("author", detail.author);
                            intent.putExtra("lastChapterId",
                                    detail.lastChapterId);
                            intent.putExtra("continueread", true);
                            intent.setClass(
                                    BookDetailActivity.this,
                                    ReadActivity.class);
                            // With CLEAR_TOP, if a ReadActivity is already in the back stack, the
                            // activities above it are removed rather than a second reader being
                            // stacked on top.
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);

                        } else {
                            Toast.makeText(BookDetailActivity.this, "书籍信息获取错误", Toast.LENGTH_SHORT).show();
                        }
                    }
                });

        // 书架
        readFav = (Button) findViewById(R.id.btnAddBookshelf);
        readFav.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // The button label doubles as the shelf state: any text other than the NoFaved
                // string means the book is on the shelf. This is why isBookShelf must keep the
                // label in step with the database.
                if (!readFav.getText().toString()
                        .equals(getString(R.string.NoFaved))) {
                    // 从书架上删除
                    dbHelper.deleteShelfBook(bid);
                    Toast.makeText(BookDetailActivity.this, "成功从书架上删除",
                            Toast.LENGTH_SHORT).show();
                    readFav.setText(R.string.NoFaved);
                    CatalogLocal.getInstance().remove(bid);
                } else {
                    // Adding needs the cached name and cover. These are null until CreatePageInfo
                    // has run, so an early click only shows a wait toast.
                    if (bName == null || cover == null) {
                        Toast.makeText(BookDetailActivity.this, "请稍后", Toast.LENGTH_SHORT).show();
                        return;
                    } else {
                        // 加入书架
                        dbHelper.setBookShelf(bid, detail.author, bName,
                                firstId, 0, "", cover, 0.1f,
                                new Date(), true);
                        // Records the book's latest chapter id for the shelf entry right after the
                        // row is written.
                        dbHelper.updateBookShelfNeedUpdate(bid,
                                detail.lastChapterId);
                        Toast.makeText(BookDetailActivity.this, "已加入书架",
                                Toast.LENGTH_SHORT).show();
                        readFav.setText(R.string.Faved);
                        Intent in = new Intent(
                                "senn.nima.service.action.CACHEBOOK_SERVICE");
                        // setPackage makes the action intent explicit to this app, which Android
                        // requires for starting services from version 5.0 on.
                        in.setPackage(getPackageName());
                        startService(in);
                    }
                }
                // Set after either a removal or an addition. The wait-toast path returns before
                // reaching this line.
                MApplication.isBookshelfChange = true;
            }
        });
        relateList = (GridView) findViewById(R.id.relateBookList);
        relateAdapter = new BookDetailGridAdapter(BookDetailActivity.this);
        relateList.setAdapter(relateAdapter);
        relateList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int arg2, long arg3) {
                Intent intent = new Intent();
                // Opens another instance of this same activity for the tapped related book,
                // passing only its id. The new page fetches everything else itself.
                intent.putExtra("bid", relateAdapter
                        .getItem(arg2).getBookId());
                intent.setClass(BookDetailActivity.this, BookDetailActivity.class);
                startActivity(intent);
            }
        });

        findViewById(R.id.btnMoreChapter).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(BookDetailActivity.this,
                                BookDetailChapterMoreActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putInt("bid", bid);
                        bundle.putString("bname", bName);
                        bundle.putString("author", detail.author);
                        bundle.putInt("lastChapterId", detail.lastChapterId);
                        bundle.putString("cover",
                                cover);
                        intent.putExtras(bundle);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                    }
                });
        ((TextView) findViewById(R.id.tvTitle))
                .setText(R.string.bookdetails);
        findViewById(R.id.btnLeft).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        Button btn_bookshelf = (Button) findViewById(R.id.btnRight);
        btn_bookshelf.setVisibility(View.VISIBLE);
        btn_bookshelf.setText(R.string.bookshelf);
        btn_bookshelf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(
                        BookDetailActivity.this,
                        MainActivity.class);
                intent.putExtra("toBookshelf", true);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });
        dlog = new DefaultLoadDialog(this, R.style.loading_dialog);

        errorView = findViewById(R.id.error);
        errorView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                errorView.setVisibility(View.GONE);
                dlog.show();
                initBookInfo();

            }
        });

        // A missing extra gives 0, which falls into the error branch instead of starting a fetch.
        bid = getIntent().getIntExtra("bid", 0);
        if (bid > 0) {
            dlog.show();
            initBookInfo();
        } else {
            errorView.setVisibility(View.VISIBLE);
            AdRequest adReq = new AdRequest(this, 2, "半屏");
            UBKAd.requestAd(adReq);
        }

    }

    @Override
    protected void onResume() {
        // Runs on every return to this page, so the shelf label reflects the current database row
        // even if the shelf changed elsewhere.
        isBookShelf();

        super.onResume();
    }

    /**
     * 判断入参是否在书架上
     */
    private void isBookShelf() {
        // A null shelf row means the book is not shelved. The label set here is what the shelf
        // button reads later as its state.
        if (dbHelper.getBookShelf(bid) == null) {
            readFav.setText(R.string.NoFaved);
        } else {
            readFav.setText(R.string.Faved);
        }
    }

    private void initBookInfo() {
        // The network fetch runs off the main thread, and the result is handed over only through
        // the handler. As a result, CreatePageInfo always runs on the main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                detail = BookDetailUtils.getBookDetail(bid);
                handler.sendMessage(handler
                        .obtainMessage(HANDLER_INIT_BOOK_INFO));
            }
        }).start();
    }

    /**
     * Called only from the handler, after a fetch returned a detail with a name.
     */
    private void CreatePageInfo() {
        bName = detail.name;
        firstId = detail.firstChapterId;
        cover = detail.coverUrl;

        ((TextView) findViewById(R.id.bookName)).setText(detail.name);
        ((TextView) findViewById(R.id.bookAuthor))
                .setText(String.format(getString(R.string.author),
                        detail.author));
        ((TextView) findViewById(R.id.bookBClass))
                .setText(String.format(getString(R.string.book_class),
                        detail.bookClassName));
        ((TextView) findViewById(R.id.bookWords)).setText(String.format(
                getString(R.string.words), detail.words));
        ((TextView) findViewById(R.id.bookTotalChapter2))
                .setText(String.format(
                        getString(R.string.book_total_chapter2),
                        detail.totalChapter));
        ((TextView) findViewById(R.id.bookReadCount)).setText(String.format(
                getString(R.string.book_read_count), detail.readCount));
        // A blank introduction shows the "not" placeholder inside the same introduction template.
        if (StringUtil.isBlank(detail.introduction)) {
            tvBookDesc.setText(Html.fromHtml(getString(
                    R.string.content_introduction, getString(R.string.not))));
        } else {

            // The HTML introduction is reduced to plain text first. It is then put into the
            // template string that Html.fromHtml renders.
            String bookSummary = HtmlUtil
                    .getTextFromHtml(detail.introduction);
            tvBookDesc.setText(Html.fromHtml(getString(
                    R.string.content_introduction, bookSummary)));
        }

        // The line count is known only after layout. The overflow check is therefore posted to run
        // after the view has been laid out, and it is routed through the handler.
        tvBookDesc.post(new Runnable() {

            @Override
            public void run() {
                handler.sendEmptyMessage(HANDLER_BOOK_DESC_CHANGE);

            }
        });

        ((TextView) findViewById(R.id.bookTotalChapter)).setText(String
                .format(getString(R.string.book_total_chapter),
                        detail.totalChapter));
        ImageLoader.getInstance().displayImage(cover,
                (ImageView) findViewById(R.id.bookCover));
        // 商城推荐图书
        initRelateBook();
        DbHelper dbHelper = DbHelper.Instance(BookDetailActivity.this);
        // The book row is inserted only the first time this id is seen locally. An existing row is
        // left unchanged.
        IBookEntity existingBook = dbHelper.selectBook(bid);

        if (existingBook == null) {
            MyUtil.log("down from web bookid:" + bid);
            IBookEntity cont = new IBookEntity();
            cont.id = bid;
            cont.author = detail.author;
            cont.chapterCount = detail.totalChapter;
            cont.name = detail.name;
            cont.imageUrl = detail.coverUrl;
            cont.information = detail.introduction;
            dbHelper.insertBook(cont);
        }
        downFirstChapter();
    }

    /**
     * Shows a window of up to three related books. Example with 7 books: page 1 shows items 0–3,
     * page 2 shows 3–6, and page 3 shows 6–7 because endStep is clipped from 9 to 7. On page 4 the
     * start index is 9, which is at least 7, so it wraps back to page 1 and shows 0–3. A null or
     * empty list leaves the grid unchanged.
     */
    private void initRelateBook() {
        List<AppBookDetail> relateBooks = detail.relateBooks;
        if (relateBooks != null && relateBooks.size() > 0) {
            int startStep = 0;
            int endStep = 0;
            startStep = (currentRelatePage - 1) * 3;
            endStep = startStep + 3;
            if (startStep >= relateBooks.size()) {
                currentRelatePage = 1;
                startStep = 0;
                endStep = 3;
            }
            if (endStep >= relateBooks.size()) {
                endStep = relateBooks.size();
            }
            relateAdapter.setData(relateBooks.subList(startStep, endStep));
        }
    }

    private void downFirstChapter() {
        if (bid > 0 && firstId > 0) {

            // The download is skipped only when the first-chapter row exists and its file is also
            // on disk. If either one is missing, the chapter is fetched again.
            IChapterEntity cptCheck = dbHelper.findFristChapter(bid);
            if (cptCheck == null || !fileHelper.isExist(bid, firstId)) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        try {
                            // GetChapterDetail returns an Object, so the result is type-checked
                            // before use. A null result or any other type is ignored.
                            Object object = BookDetailUtils.GetChapterDetail(bid, firstId);

                            // Finishing is checked again because the network call may outlast the
                            // activity.
                            if (!BookDetailActivity.this.isFinishing()
                                    && object != null
                                    && object instanceof AppChapterDetail) {
                                AppChapterDetail chapterDetail = (AppChapterDetail) object;
                                MyUtil.log("获取到章节内容：" + firstId);

                                IChapterEntity chapt = new IChapterEntity();
                                chapt.id = chapterDetail.id;
                                chapt.bookId = chapterDetail.bookId;
                                chapt.chapterId = chapterDetail.id;
                                // The neighbouring chapter ids are stored as strings in the
                                // entity.
                                chapt.nextChapterId = String.valueOf(chapterDetail.nextChapterId);
                                chapt.previousChapterId = String.valueOf(chapterDetail.preChapterId);
                                chapt.chapterName = chapterDetail.title;
                                try {
                                    String uri = fileHelper
                                            .createLocalChapter(bid, chapt.id,
                                                    chapterDetail.content);
                                    if (TextUtils.isEmpty(uri)) {
                                        dbHelper.insertChapter(chapt);
                                    }
                                } catch (Throwable e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }).start();
            }
        }
    }

    @Override
    protected void onDestroy() {

        dlog.dismiss();
        loadDialog.dismiss();
        // Drops pending handler messages, including a queued overflow check, so none of them runs
        // against a destroyed activity.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }


}

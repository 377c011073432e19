/*
 * Shows the full chapter catalog of one book. onCreate reads the book id, chapter ids, name,
 * author, cover, status and flags from the launching intent. It then titles the screen with the
 * book name and optionally switches to fullscreen. initChapter passes those values as arguments to
 * a BookDetailChapterFragment placed in fragment_container1.
 */
package senn.nima;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import senn.nima.fragment.BookDetailChapterFragment;

public class BookDetailChapterMoreActivity extends FragmentActivity {
    private int bId;
    private int cId;
    private String bName;
    private String author;
    /**
     * Defaults to an empty string, so a missing "cover" extra still gives the fragment a non-null
     * value.
     */
    private String cover = "";
    /**
     * Never read from the intent, so the fragment always receives 0 as "rclass".
     */
    private int rankClass = 0;

    private FragmentManager fragmentManager;
    private int lastChapterId;
    private int bookStatus;
    private boolean isRead;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        bId = intent.getIntExtra("bid", 0);
        lastChapterId = intent.getIntExtra("lastChapterId", 0);
        bookStatus = intent.getIntExtra("bookStatus", 0);
        cId = intent.getIntExtra("cid", 0);
        bName = intent.getStringExtra("bname");
        author = intent.getStringExtra("author");
        if (intent.hasExtra("cover"))
            cover = intent.getStringExtra("cover");
        isRead = intent.getBooleanExtra("isRead", false);
        // isFull is used only for the window flags and is not passed on to the fragment.
        boolean isFull = intent.getBooleanExtra("isFull", false);
        if (isFull) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        setContentView(R.layout.bookdetail_chaptermore);
        fragmentManager = getSupportFragmentManager();
        ((TextView) findViewById(R.id.tvTitle)).setText(String.format(
                getString(R.string.catalog2), bName));
        findViewById(R.id.btnLeft)
                .setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        initChapter();
    }
    private void initChapter(){
        BookDetailChapterFragment fragment = new BookDetailChapterFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("bid", bId);
        bundle.putInt("cid", cId);
        bundle.putString("cover", cover);
        bundle.putString("bname", bName);
        bundle.putString("author", author);
        bundle.putInt("rclass", rankClass);
        bundle.putInt("lastChapterId", lastChapterId);
        bundle.putInt("bookStatus", bookStatus);
        bundle.putBoolean("isRead",isRead);
        fragment.setArguments(bundle);
        FragmentTransaction fragmentTransaction = fragmentManager
                .beginTransaction();
        // replace removes any fragment already in the container, and the transaction is not added
        // to the back stack. Pressing back therefore finishes the activity instead of undoing the
        // transaction.
        fragmentTransaction.replace(R.id.fragment_container1, fragment);
        fragmentTransaction.commit();
    }
}

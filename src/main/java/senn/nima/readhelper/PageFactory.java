/*
 * Lays out and draws one page of book text onto an Android Canvas: background, an optional chapter
 * title, justified text lines, and a footer with clock, progress, chapter and book names and
 * battery. Subclasses provide openBook, pageDown and pageUp, which fill m_lines and move the
 * buffer offsets m_mbBufBegin and m_mbBufEnd. This class keeps those offsets, a stack of earlier
 * page starts for paging back, and a cached full-page background bitmap. initSetting re-derives
 * paint sizes and heights from setting and rewinds to the current page start, so the next draw
 * lays the page out again. When the first chapter is open, a title page with the book name and
 * author can replace the text.
 */
package senn.nima.readhelper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;

import senn.nima.R;
import senn.nima.entities.ReadSettingEntity;
import senn.nima.utils.DensityUtils;
import senn.nima.utils.ImageUtil;
import senn.nima.utils.StringUtils;

public abstract class PageFactory {
    protected int mWidth;
    protected int mHeight;
    protected Context mContext;
    protected Paint mPaint;
    /**
     * Set by prePage and nextPage when navigation reaches the buffer start or end; isFirstPage and
     * isLastPage report them.
     */
    protected boolean m_isfirstPage, m_islastPage;
    protected int m_mbBufLen;
    /**
     * m_mbBufBegin is where the current page starts in the buffer of length m_mbBufLen, and
     * m_mbBufEnd is where the last pageDown stopped, which becomes the next page's start.
     */
    protected int m_mbBufEnd, m_mbBufBegin;
    private Bitmap m_book_bg = null;
    private int sbarHeight = 0;
    private int cFontSize;
    private boolean showsChapterTitle;
    private boolean isShowBookPage;
    private boolean isBookPage;
    protected static final String AddSpaceString = "        ";
    private int bookFontSize;
    /**
     * Number of body lines that fit, set by updateLineCount as mVisibleHeight / lineHeight.
     */
    protected int mLineCount;
    private int mVisibleHeight;
    protected int mVisibleWidth;
    /**
     * Chapter-title characters per row at cFontSize, measured with the width of "静".
     */
    private int cSingleCount;
    private boolean isFirstChapter;
    public ReadSettingEntity setting;
    private int bgResId;
    protected String charsetName;
    private String bookName;
    private String author;
    protected Vector<String> m_lines = new Vector<String>();
    private DecimalFormat df = new DecimalFormat("##.##");
    /**
     * Begin offsets pushed by nextPage so prePage can pop back to them; initSetting and preChapter
     * clear it.
     */
    protected Stack<Integer> pageStack = new Stack<Integer>();
    public abstract void openBook(String strFilePath) throws IOException;

    /**
     * Callers point m_mbBufEnd at the page start first and keep the result in m_lines; onDrawText
     * also calls it whenever m_lines is empty.
     */
    protected abstract Vector<String> pageDown() throws UnsupportedEncodingException;

    /**
     * prePage calls this only when pageStack is empty, discards its return value, and then calls
     * pageDown to lay out the page.
     */
    protected abstract Vector<String> pageUp() throws UnsupportedEncodingException;

    private String chapterName;
    protected int lineHeight = 0;
    private SimpleDateFormat sdf = new SimpleDateFormat("HH:mm", Locale.SIMPLIFIED_CHINESE);

    /**
     * Defaults and both paints are set before initSetting runs, because initSetting reads mPaint,
     * infoPaint and setting.
     */
    public PageFactory(Context context, int w, int h, ReadSettingEntity settingEntity, int sbar) {
        // Instance fields still hold their default 0 here, so this check always passes and
        // showsChapterTitle starts true.
        if (m_mbBufEnd == 0 && m_mbBufBegin == 0) {
            showsChapterTitle = true;
        }
        this.isBookPage = false;
        this.cFontSize = 60;
        this.bgResId = R.drawable.reading_bg_4;
        this.m_isfirstPage = this.m_islastPage = false;
        this.m_mbBufLen = 0;
        this.m_mbBufEnd = 0;
        this.m_mbBufBegin = 0;
        mWidth = w;
        mHeight = h;
        mContext = context;
        setting = settingEntity;
        this.sbarHeight = sbar;
        mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint.setTextAlign(Paint.Align.LEFT);
        mPaint.setStrokeWidth(4);
        infoPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        infoPaint.setTextAlign(Paint.Align.LEFT);
        infoFontPs = DensityUtils.sp2px(mContext, 12.0f);
        infoPaint.setTextSize(infoFontPs);
        bookFontSize = DensityUtils.sp2px(mContext, 32.0f);
        initSetting();
        try {
            // Two bytes are decoded as UTF-8 and the first character is kept as noBreakSpace,
            // which isWhitespace then also counts. If the encoding throws, noBreakSpace keeps its
            // default '\0'.
            byte[] contents = new byte[2];
            contents[0] = (byte) 0xc2;
            contents[1] = (byte) 0xa0;
            this.noBreakSpace = new String(contents, "UTF-8").charAt(0);
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
    }

    private int infoFontPs;
    private Paint infoPaint;
    private char noBreakSpace;

    /**
     * Re-derives layout from setting, rebuilds the background, and drops the laid-out lines and
     * back-stack.
     */
    public void initSetting() {
        mPaint.setTextSize(setting.fontSize);
        mPaint.setColor(setting.textColor);
        infoPaint.setColor(setting.infoTextColor);
        // Margins are taken off both sides, e.g. 1080 - (40 << 1) = 1000.
        mVisibleWidth = mWidth - (setting.marginWidth << 1);
        lineHeight = setting.fontSize + setting.verticalSpacing;
        // This height ignores any chapter title; updateLineCount derives mVisibleHeight from it.
        mVisibleHeightTemp = mHeight - setting.marginBottom - setting.marginTop - sbarHeight;
        cFontSize = setting.fontSize + 10;
        createBg();
        m_lines.clear();
        pageStack.clear();
        // Rewinding the end to the begin offset makes the next pageDown lay out the same page
        // again with the new metrics.
        m_mbBufEnd = m_mbBufBegin;
    }

    /**
     * Reuses the bitmap unless it is null or recycled. On OutOfMemoryError it stays null and
     * nothing is painted, so onDrawText calls this again on its next draw.
     */
    public void createBg() {
        if (m_book_bg == null || m_book_bg.isRecycled()) {
            try {
                m_book_bg = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.RGB_565);
            } catch (OutOfMemoryError e) {
                e.printStackTrace();
                m_book_bg = null;
                System.gc();
                return;
            }
        }
        // Night mode uses a colour resource. Otherwise setting.backgroudImage is used, and falls
        // back to the default drawable if the colour lookup throws NotFoundException.
        int bgint = R.drawable.reading_bg_4;
        if (setting.IsOnNightMode()) {
            bgint = R.color.read_bg;
        } else {
            bgint = setting.backgroudImage;
            if (bgint != R.drawable.reading_bg_4) {
                try {
                    mContext.getResources().getColor(bgint);
                } catch (Resources.NotFoundException e) {
                    bgint = R.drawable.reading_bg_4;
                    e.printStackTrace();
                }
            }
        }
        this.bgResId = bgint;
        // Any id other than the default drawable is painted as a solid colour; only the default is
        // drawn from an image.
        if (bgint != R.drawable.reading_bg_4) {
            Canvas canvas = new Canvas(m_book_bg);
            int color = mContext.getResources().getColor(bgint);
            canvas.drawColor(color);
        } else {
            Bitmap bg = null;
            try {
                bg = ImageUtil.getImageFromResource(mContext, bgint, 0, 0);
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (bg != null) {
                Canvas canvas = new Canvas(m_book_bg);
                // Images taller than 300 px are stretched over the page; shorter ones are tiled.
                if (bg.getHeight() > 300) {
                    canvas.drawBitmap(bg, null, new Rect(0, 0, mWidth, mHeight), null);
                } else {
                    // tile the small background image over the whole page
                    int wcount = (this.mWidth + bg.getWidth() - 1) / bg.getWidth();
                    int hcount = (this.mHeight + bg.getHeight() - 1) / bg.getHeight();
                    for (int i = 0; i < hcount; i++) {
                        for (int idx = 0; idx < wcount; idx++) {
                            int x = bg.getWidth() * idx;
                            int y = bg.getHeight() * i;
                            canvas.drawBitmap(bg, x, y, null);
                        }
                    }
                }
                // The decoded image is needed only to paint m_book_bg, so it is recycled right
                // after.
                if (bg != null && !bg.isRecycled()) {
                    bg.recycle();
                }
            }
        }
    }

    private int mVisibleHeightTemp;

    protected boolean isWhitespace(char c) {
        return (Character.isWhitespace(c) || c == noBreakSpace);
    }

    /**
     * Space is reserved for the title only on the page at the buffer start with a non-empty
     * chapter name. Example: cFontSize 70 gives rows of 105; 12 characters at cSingleCount 10 give
     * 2 rows, so 105 * 2 - 35 + 100 = 275 is taken off mVisibleHeightTemp.
     */
    protected void updateLineCount() {
        if (m_mbBufBegin <= 0 && !StringUtils.isEmpty(chapterName)) {
            this.showsChapterTitle = true;
            mPaint.setTextSize(this.cFontSize);
            cSingleCount = mVisibleWidth / (int) mPaint.measureText("静");
            mVisibleHeight = this.mVisibleHeightTemp - ((cFontSize + (cFontSize >> 1)) * ((int) Math.ceil(chapterName.length() / (double) (cSingleCount))) - (cFontSize >> 1) + 100);
            // Restores the body size because mPaint was switched to the title size only for
            // measuring.
            mPaint.setTextSize(setting.fontSize);
        } else {
            this.showsChapterTitle = false;
            mVisibleHeight = this.mVisibleHeightTemp;
        }
        // E.g. 1440 / (60 + 20) = 18 lines; a smaller visible height on the title page gives fewer
        // lines.
        mLineCount = mVisibleHeight / lineHeight;
    }

    /**
     * Draws the cached background, then either the title page or the current text page with its
     * footer.
     */
    public void onDrawText(Canvas c) {
        if (m_book_bg == null) {
            createBg();
        }
        if (m_book_bg != null) {
            c.drawBitmap(m_book_bg, 0, 0, null);
        }
        // The title page applies only to the first chapter while isShowBookPage is set; prePage
        // and reset set it and nextPage clears it.
        if (this.isFirstChapter && isShowBookPage) {
            this.isBookPage = true;
            mPaint.setTextSize(bookFontSize);
            mPaint.setTextAlign(Paint.Align.CENTER);
            int authorFontSize = (bookFontSize >> 1);
            // Characters per row of the book name within 90% of the page width.
            int count = mWidth * 9 / 10 / (int) mPaint.measureText("静");
            int x = mWidth >> 1;
            // Vertically centres the block of rows of bookFontSize plus authorFontSize. Example:
            // bookFontSize 96, author 48, one row, height 1920: (1920 - (144 + 24)) >> 1 = 876,
            // then +48 gives a baseline of 924.
            int y = (mHeight - (((bookFontSize + authorFontSize) * ((int) Math.ceil(bookName.length() / (double) (count)))) + (authorFontSize >> 1))) >> 1;
            y += authorFontSize;
            for (int i = 0, length = bookName.length(); i
                    < length; i += count) {
                if (i > 0) {
                    y += bookFontSize + authorFontSize;
                }
                if (i + count >= length) {
                    c.drawText(bookName.substring(i), x, y, mPaint);
                } else {
                    c.drawText(bookName.substring(i, i + count), x, y, mPaint);
                }
            }
            // The author goes one bookFontSize below the last name row, at half the name's size.
            if (StringUtils.isNotEmpty(author)) {
                mPaint.setTextSize(authorFontSize);
                c.drawText(author, x, y + bookFontSize, mPaint);
            }
            // mPaint is shared with text pages, so its size and alignment are put back.
            mPaint.setTextSize(setting.fontSize);
            mPaint.setTextAlign(Paint.Align.LEFT);
        } else {
            // Lays out the page on demand, e.g. after initSetting or reset cleared m_lines.
            if (m_lines.size() == 0) {
                try {
                    m_lines = pageDown();
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            if (!m_lines.isEmpty()) {
                // showsChapterTitle comes from updateLineCount, so the title appears only when
                // space was reserved for it.
                if (this.showsChapterTitle && !StringUtils.isEmpty(chapterName)) {
                    mPaint.setTextSize(cFontSize);
                    int top = setting.marginTop + sbarHeight + cFontSize;
                    for (int i = 0, length = chapterName.length(); i < length; i += cSingleCount) {
                        if (i > 0) {
                            top += (cFontSize + (cFontSize >> 1));
                        }
                        if (cSingleCount + i >= length) {
                            c.drawText(chapterName.substring(i), setting.marginWidth, top, mPaint);
                        } else {
                            c.drawText(chapterName.substring(i, cSingleCount + i), setting.marginWidth, top, mPaint);
                        }
                    }
                    // A 40 px gap, then a divider across the text width under the title.
                    top += 40;
                    c.drawLine(setting.marginWidth, top, mWidth - setting.marginWidth, top, mPaint);
                    mPaint.setTextSize(setting.fontSize);
                }

                // Text starts at the top of the mVisibleHeight band that ends at the bottom
                // margin, so the title's reserved space lies above it.
                int y = mHeight - mVisibleHeight - setting.marginBottom;

                for (int j = 0, size = m_lines.size(); j < size; j++) {
                    if (m_lines.get(j).length() == 0) {
                        y += setting.getEmptyLineHeight();
                    } else {
                        // The first line only moves down by fontSize to reach its baseline; later
                        // lines add the full lineHeight.
                        if (j == 0) {
                            y += setting.fontSize;
                        } else {
                            y += lineHeight;
                        }
                        String line = m_lines.get(j);
                        int lineLength = line.length();
                        float[] widths = new float[lineLength];
                        mPaint.getTextWidths(line, widths);
                        // A line is justified only when it does not match the ASCII pattern and is
                        // wider than the visible width minus its last glyph. Shorter lines, such
                        // as a paragraph's last line, are drawn left-aligned as they are.
                        if (!line.matches("[a-zA-Z0-9 ,.'-?:()]+") && !(mPaint.measureText(line) <= mVisibleWidth - widths[lineLength - 1])) {
                            // justify the line: spread the Chinese characters over the visible width
                            int spacenum = 0;
                            float spaceWidth = 0;
                            for (int i = 0; i < lineLength - 1; i++) {
                                if (isNotChinese(line.charAt(i))) {
                                    spacenum++;
                                    spaceWidth += widths[i];
                                }
                            }
                            float lastWordAddWidth = 0f;
                            // A trailing '。' counts at half width, and another two fifths of that
                            // half is removed, e.g. 60 becomes 30 and lastWordAddWidth is -12.
                            if (line.charAt(lineLength - 1) == '。') {
                                widths[lineLength - 1] = widths[lineLength - 1] / 2;
                                lastWordAddWidth = -widths[lineLength - 1] / 5 * 2;
                            }

                            // The rest of the width is shared by the Chinese characters, e.g.
                            // (1000 - 30 - 0 - 12) / 20 = 47.9 for 21 all-Chinese characters
                            // ending in '。'.
                            float wordWidth = (mVisibleWidth - widths[lineLength - 1] - spaceWidth + lastWordAddWidth) / (lineLength - 1 - spacenum);
                            float offWidth = 0;
                            for (int i = 0; i < lineLength; i++) {
                                if (i != lineLength - 1) {
                                    c.drawText(line, i, i + 1, setting.marginWidth + offWidth, y, mPaint);
                                    if (isNotChinese(line.charAt(i))) {
                                        spacenum--;
                                        offWidth += widths[i];
                                    } else {
                                        offWidth += wordWidth;
                                    }
                                } else {
                                    // A final letter or digit follows the running offset; any
                                    // other final character is pinned to the right margin.
                                    if (isAsciiLetterOrDigit(line.charAt(i))) {
                                        c.drawText(line, i, i + 1, setting.marginWidth + offWidth, y, mPaint);
                                    } else {
                                        c.drawText(line, i, i + 1, mWidth - setting.marginWidth - widths[i], y, mPaint);
                                    }
                                }
                            }
                        } else {
                            c.drawText(line, setting.marginWidth, y, mPaint);
                        }
                    }
                }
                String strPercent = df.format(nprogress() * 100) + "%";
                // The percentage is placed by the fixed width of "999.9%", so its position does
                // not shift as the value changes.
                int nPercentWidth = (int) this.infoPaint.measureText("999.9%") + 1;
                String timeStr = sdf.format(new Date());
                c.drawText(timeStr, setting.marginWidth, mHeight - 10, this.infoPaint);
                c.drawText(strPercent, mWidth - nPercentWidth - setting.marginWidth, mHeight - 10, this.infoPaint);
                int mVisibleWidthHalf = mVisibleWidth >> 1;
                // The chapter name is right-aligned in the right half of the top line and the book
                // name left-aligned in the left half, each cut to half the visible width.
                if (!StringUtils.isEmpty(chapterName)) {
                    String text = subString(this.chapterName, mVisibleWidthHalf, this.infoPaint);
                    c.drawText(text, mWidth - setting.marginWidth - this.infoPaint.measureText(text), setting.topInfoMarginTop + sbarHeight, this.infoPaint);
                }
                if (!StringUtils.isEmpty(this.bookName)) {
                    c.drawText(subString("《" + this.bookName + "》", mVisibleWidthHalf, this.infoPaint), setting.marginWidth, setting.topInfoMarginTop + sbarHeight, this.infoPaint);
                }
                this.infoPaint.setStyle(Paint.Style.STROKE);
                int timeWidth = (int) this.infoPaint.measureText(timeStr) + 5;
                // A positive batteryDisplay shows the level as text. Otherwise an icon is drawn:
                // e.g. infoFontPs 36 gives a 57 x 28 outline, filled level * 53 / 100 wide, plus a
                // small terminal on the right.
                if (setting.batteryDisplay > 0) {
                    c.drawText("电量:" + level + "%", setting.marginWidth + timeWidth + 20, mHeight - 10, this.infoPaint);
                } else {
                    // battery outline, fill level and terminal
                    int batteryWidth = (this.infoFontPs << 3) / 5;
                    int batteryHeight = (this.infoFontPs << 2) / 5;
                    timeWidth = setting.marginWidth + timeWidth + this.infoFontPs;
                    c.drawRect(timeWidth, mHeight - 10 - batteryHeight, timeWidth + batteryWidth, mHeight - 10, this.infoPaint);
                    this.infoPaint.setStyle(Paint.Style.FILL);
                    c.drawRect(timeWidth + 2, mHeight - 8 - batteryHeight, timeWidth + 2 + level * (batteryWidth - 4) * 1f / 100, mHeight - 12, this.infoPaint);
                    c.drawRect(timeWidth + batteryWidth, mHeight - (batteryHeight * 3 >> 2) - 10, timeWidth + batteryWidth + (this.infoFontPs << 1) / 11, mHeight - (batteryHeight >> 2) - 10, this.infoPaint);
                }
            }
        }
    }

    /**
     * Assumes every character is as wide as "靜". E.g. maxWidth 500, ellipsis 30, glyph 36 gives
     * (500 - 30) / 36 = 13 characters kept before "...".
     */
    private static String subString(String src, int maxWidth, Paint paint) {
        String ellipsis = "...";
        int count = (maxWidth - (int) paint.measureText(ellipsis)) / (int) paint.measureText("靜");
        if (src.length() > count) {
            return src.substring(0, count) + ellipsis;
        }
        return src;
    }

    /**
     * Whitespace, ASCII letters or digits, and listed punctuation keep their natural width when a
     * line is justified.
     */
    protected boolean isNotChinese(char c) {
        return isWhitespace(c) || isAsciiLetterOrDigit(c) || containPunctuation(c);
    }

    protected static boolean isAsciiLetterOrDigit(char c) {
        return (((c >= '0') && (c <= '9')) || ((c >= 'a') && (c <= 'z')) || ((c >= 'A') && (c <= 'Z')));
    }

    public int level = 0;

    /**
     * At the buffer start it only flags the first page. In the first chapter it also arms the
     * title page once, and sets m_mbBufEnd to 0 so the text is laid out again from the start.
     */
    public void prePage() throws IOException {
        if (m_mbBufBegin <= 0) {
            m_mbBufBegin = 0;
            m_isfirstPage = true;
            if (isFirstChapter && !isShowBookPage) {
                isBookPage = false;
                isShowBookPage = true;
                m_mbBufEnd = 0;
            }
            return;
        } else
            m_isfirstPage = false;
        m_lines.clear();
        // The stack is empty after setProgress, setBeginPos, initSetting or preChapter, so pageUp
        // has to find the previous start.
        if (pageStack.isEmpty()) {
            pageUp();
            m_lines = pageDown();
        } else {
            m_mbBufEnd = pageStack.pop();
            m_mbBufBegin = m_mbBufEnd;
            m_lines = pageDown();
        }
    }

    /**
     * Jumps to the chapter's end and steps back one page. If that page stops short of m_mbBufLen,
     * nextPage advances, so the page that reaches the end is shown.
     */
    public void preChapter() throws IOException {
        pageStack.clear();
        setBeginPos(m_mbBufLen);
        prePage();
        if (m_mbBufEnd < m_mbBufLen) {
            nextPage();
        }
    }

    /**
     * Contains both ASCII and full-width marks.
     */
    private static final char[] PUNCTUATIONS = new char[]{',', '。', '，', '"', '.', ':', '*', '/', '!', '<', '>', '“', '”', '-', '?', '？'};

    public static boolean containPunctuation(char c) {
        boolean flag = false;
        for (char punctuation : PUNCTUATIONS) {
            if (c == punctuation) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * At the end it only sets m_islastPage and leaves the offsets and lines unchanged. Otherwise
     * it saves the current start for prePage and lays out from the old end.
     */
    public void nextPage() throws IOException {
        isShowBookPage = false;
        if (m_mbBufEnd >= m_mbBufLen) {
            m_islastPage = true;
        } else {
            m_islastPage = false;
            m_lines.clear();
            pageStack.push(m_mbBufBegin);
            m_mbBufBegin = m_mbBufEnd;
            m_lines = pageDown();
        }
    }

    /**
     * Percent of the buffer length, e.g. 200000 * 37 / 100 = 74000. The back-stack is not cleared
     * here.
     */
    public void setProgress(int progress) {
        m_mbBufBegin = m_mbBufLen * progress / 100;
        m_mbBufEnd = m_mbBufBegin;
    }

    /**
     * Same as the int version but allows fractional percentages, truncating toward zero.
     */
    public void setProgress(float progress) {
        m_mbBufBegin = (int) (m_mbBufLen * progress / 100.0f);
        m_mbBufEnd = m_mbBufBegin;
    }


    /**
     * Returns 1 once the end is reached. This also covers an empty buffer (0 >= 0), so the
     * division never runs with m_mbBufLen 0.
     */
    public float nprogress() {
        return m_mbBufEnd >= m_mbBufLen ? 1
                : (float) (m_mbBufBegin * 1.0 / m_mbBufLen);
    }

    public int getProgress() {
        return (int) (nprogress() * 100);
    }

    /**
     * Rewinds to the buffer start. Only an init call in the first chapter turns the title page
     * back on.
     */
    public void reset(boolean isInit) {
        m_mbBufEnd = 0;
        m_mbBufBegin = 0;
        m_lines.clear();
        m_isfirstPage = true;
        if (this.isFirstChapter && isInit) {
            this.isShowBookPage = true;
            this.isBookPage = true;
        }
    }

    public void setChapterName(String chapterName) {
        this.chapterName = chapterName;
    }

    public void setBookName(String bookName) {
        this.bookName = bookName;
    }

    public int getBeginPostion() {
        return m_mbBufBegin;
    }

    /**
     * Setting both offsets to the same position makes the next pageDown lay out from there.
     */
    public void setBeginPos(int pos) {
        m_mbBufEnd = pos;
        m_mbBufBegin = pos;
    }

    public boolean isFirstPage() {
        return m_isfirstPage;
    }

    public boolean isLastPage() {
        return m_islastPage;
    }

    protected String getCharsetName() {
        return charsetName;
    }

    public void setSbarHeight(int sbarHeight) {
        this.sbarHeight = sbarHeight;
    }

    public int getBg() {
        return this.bgResId;
    }

    public void setFirstChapter(boolean isFirstChapter) {
        this.isFirstChapter = isFirstChapter;
    }

    public boolean isBookPage() {
        return isBookPage;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    /**
     * After this, m_book_bg is null and onDrawText rebuilds it through createBg on its next draw.
     */
    public void recycleBitmap() {
        if (m_book_bg != null && !m_book_bg.isRecycled()) {
            m_book_bg.recycle();
        }
        m_book_bg = null;
    }
}

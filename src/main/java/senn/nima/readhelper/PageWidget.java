/*
 * View that draws the change between two page bitmaps supplied from outside. The offset mOffset
 * runs from 0, showing only the current page, to mWidth, showing only the target page: touch
 * handling sets it from the finger, a Scroller animates it to 0 or mWidth on release, and
 * computeScroll feeds each step to onDraw. Auto-scroll mode ignores the offset and splits the two
 * bitmaps at the public pageY instead. setWidthAndHeight must run before drawing, because every
 * offset and clip uses mWidth and mHeight, and the turn direction comes from the last calcCornerXY
 * call, which doTouchEvent does not make.
 */
package senn.nima.readhelper;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.io.IOException;

import senn.nima.utils.ImageUtil;

/**
 * 翻页视图。ReadActivity 先把当前页画进 mCurPageBitmap，把要翻到的一页（下一页，或向右拖时的上一页）
 * 画进 mNextPageBitmap，这里只负责两张图之间的过渡。
 * 翻页方式（ReadSettingEntity.changePage）：0 无动画，1 平移，4 自动滚屏，其他（默认 3）覆盖翻页：
 * 翻动的那页边缘跟着手指，带阴影。mOffset 是翻过的宽度，0 显示当前页，mWidth 显示翻到的一页。
 */
public class PageWidget extends View {
	public interface CancelChangePage {
		/** 拖动翻页被取消；next 为 true 时要重新往后翻一页（取消的是向前翻），false 时往前翻一页 */
		void pageBackOriginal(boolean next);
	}

	/**
	 * Length in ms of every Scroller run, both for finishing a turn and for going back.
	 */
	private static final int DURATION = 400;
	/** 自动滚屏时的分界线：上面是下一页，下面是当前页 */
	public int pageY;
	private int mWidth;
	private int mHeight;
	/**
	 * Current turn mode, read on each draw and in startScroll.
	 */
	private int mChangePage;
	private Bitmap mCurPageBitmap;
	private Bitmap mNextPageBitmap;
	private int mBgColor = Color.WHITE;
	private Bitmap mBgBitmap;
	/**
	 * true when the turn goes back to the previous page; set by calcCornerXY and cleared when
	 * auto-scroll ends.
	 */
	private boolean mDragToRight;
	/**
	 * Stays within [0, mWidth]: fingerOffset clamps it, and the Scroller only moves between those
	 * two ends.
	 */
	private int mOffset;
	private boolean mTouching;
	/**
	 * Set once the finger leaves the slop square; if it is never set, the release counts as a tap.
	 */
	private boolean mMoved;
	private float mDownX;
	private float mDownY;
	private final int mTouchSlop;
	private final Scroller mScroller;
	/**
	 * One gradient from dark to clear, shared by both shadow directions; its orientation and
	 * bounds are set again before each draw.
	 */
	private final GradientDrawable mShadow = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT,
			new int[] { 0x66000000, 0x00000000 });
	private CancelChangePage mCancelChangePage;

	public PageWidget(Context context, int changePage) {
		super(context);
		mChangePage = changePage;
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setCancelChangePage(CancelChangePage cancelChangePage) {
		mCancelChangePage = cancelChangePage;
	}

	public void setWidthAndHeight(int w, int h) {
		mWidth = w;
		mHeight = h;
		// With pageY at the bottom, auto-scroll shows only the current page.
		pageY = h;
	}

	/** resId 是颜色，或者是背景图 R.drawable.reading_bg_4 */
	public void setBg(int resId) {
		try {
			// A resource that is not a color makes getColor throw NotFoundException and is then
			// loaded as a bitmap; a color clears any earlier bitmap.
			mBgColor = getResources().getColor(resId);
			mBgBitmap = null;
		} catch (Resources.NotFoundException e) {
			try {
				// On IOException the earlier background, color or bitmap, stays in use.
				mBgBitmap = ImageUtil.getImageFromResource(getContext(), resId, 0, 0);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
	}

	/** 两张图都可能为 null（内存不足时），也可能是同一张 */
	public void setBitmaps(Bitmap current, Bitmap next) {
		mCurPageBitmap = current;
		mNextPageBitmap = next;
		// New pages always start from the untouched current page.
		mOffset = 0;
	}

	/** 按下点在左半边时向右拖，翻到上一页 */
	public void calcCornerXY(float x, float y) {
		// Example: with width 1080, a touch at x 300 turns right, and a touch at x 600 turns left.
		mDragToRight = x < mWidth / 2;
	}

	public boolean DragToRight() {
		return mDragToRight;
	}

	public void abortAnimation() {
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
			// Jumps to where the animation was heading, so the page shown matches the page the
			// turn was going to.
			mOffset = mScroller.getFinalX();
		}
	}

	public void setChangePage(int type) {
		// Leaving auto-scroll puts the view in the finished left-turn state, so the other modes
		// draw the next bitmap in full.
		if (mChangePage == 4 && type != 4) {
			// 自动滚屏停下时 pageY 已到底，屏上是下一页
			abortAnimation();
			mDragToRight = false;
			mOffset = mWidth;
		} else if (type == 4) {
			// Entering auto-scroll starts with the split at the top, so the whole current page is
			// visible.
			pageY = 0;
		}
		mChangePage = type;
	}

	public boolean doTouchEvent(MotionEvent event) {
		float x = event.getX();
		// getAction is not masked, so extra-pointer events fall into default and return false.
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mTouching = true;
			mMoved = false;
			mDownX = x;
			mDownY = event.getY();
			// The press already moves the page edge to the finger, although mode 0 still draws
			// only the current page while the finger is down.
			mOffset = fingerOffset(x);
			break;
		case MotionEvent.ACTION_MOVE:
			// A move or release without a down handled here is rejected.
			if (!mTouching) {
				return false;
			}
			if (Math.abs(x - mDownX) > mTouchSlop || Math.abs(event.getY() - mDownY) > mTouchSlop) {
				mMoved = true;
			}
			mOffset = fingerOffset(x);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (!mTouching) {
				return false;
			}
			mTouching = false;
			// Example: width 1080, a left turn released at x 700 gives offset 380, below 540, so a
			// drag goes back, while a tap at the same spot finishes the turn.
			mOffset = fingerOffset(x);
			// 点一下就翻页；拖动时没拖过一半算取消
			if (mMoved && mOffset < mWidth / 2) {
				startScroll(0);
				if (mCancelChangePage != null) {
					// Passes the direction of the abandoned turn so the caller can lay out the
					// pages again.
					mCancelChangePage.pageBackOriginal(mDragToRight);
				}
			} else {
				// In mode 0, startScroll sets the end value at once instead of animating.
				startScroll(mWidth);
			}
			break;
		default:
			return false;
		}
		invalidate();
		return true;
	}

	/** 像从 (x, y) 拖动那样自动翻页 */
	public void startAction(float x, float y) {
		// Stops any running turn first, so the new one starts from a settled offset.
		abortAnimation();
		calcCornerXY(x, y);
		mOffset = fingerOffset(x);
		startScroll(mWidth);
		// Uses postInvalidate, which may be called from any thread.
		postInvalidate();
	}

	/** 翻动那页的边缘在手指处：向左翻时当前页右边缘，向右翻时上一页右边缘 */
	private int fingerOffset(float x) {
		// Left turn with x 800 on width 1080 gives 280, right turn gives 800; the result is then
		// clamped to [0, mWidth].
		int offset = mDragToRight ? (int) x : mWidth - (int) x;
		return Math.max(0, Math.min(mWidth, offset));
	}

	private void startScroll(int target) {
		// Mode 0 jumps to the target; every other mode animates from the current offset.
		if (mChangePage == 0) {
			mOffset = target;
		} else {
			mScroller.startScroll(mOffset, 0, target - mOffset, 0, DURATION);
		}
	}

	@Override
	public void computeScroll() {
		// True while the Scroller is running; each step copies its x and asks for another frame.
		if (mScroller.computeScrollOffset()) {
			mOffset = mScroller.getCurrX();
			postInvalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// A recycled background bitmap falls back to the color.
		if (mBgBitmap != null && !mBgBitmap.isRecycled()) {
			canvas.drawBitmap(mBgBitmap, null, new Rect(0, 0, mWidth, mHeight), null);
		} else {
			canvas.drawColor(mBgColor);
		}
		// Auto-scroll draws the current page below pageY and the next page above it, with a 20 px
		// shadow just under the line.
		if (mChangePage == 4) {
			canvas.save();
			canvas.clipRect(0, pageY, mWidth, mHeight);
			drawPage(canvas, mCurPageBitmap, 0);
			canvas.restore();
			canvas.save();
			canvas.clipRect(0, 0, mWidth, pageY);
			drawPage(canvas, mNextPageBitmap, 0);
			canvas.restore();
			drawShadow(canvas, 0, pageY, mWidth, pageY + 20, GradientDrawable.Orientation.TOP_BOTTOM);
			return;
		}
		// Mode 0 shows only the current page while the finger is down; after release the offset
		// jumps to its end and the target is drawn.
		int d = (mChangePage == 0 && mTouching) ? 0 : mOffset;
		if (d <= 0) {
			drawPage(canvas, mCurPageBitmap, 0);
			return;
		}
		if (mChangePage == 1) {
			// 平移：两页一起移动
			drawPage(canvas, mCurPageBitmap, mDragToRight ? d : -d);
			drawPage(canvas, mNextPageBitmap, mDragToRight ? d - mWidth : mWidth - d);
			return;
		}
		// 覆盖：向左翻时当前页盖在下一页上移走，向右翻时上一页盖回当前页上
		drawPage(canvas, mDragToRight ? mCurPageBitmap : mNextPageBitmap, 0);
		// Right turn with d 300: the previous page is drawn from -780, so its right edge sits at
		// 300, where the shadow begins.
		drawPage(canvas, mDragToRight ? mNextPageBitmap : mCurPageBitmap, mDragToRight ? d - mWidth : -d);
		int edge = mDragToRight ? d : mWidth - d;
		// No shadow once the turn is complete, at d = mWidth.
		if (d < mWidth) {
			drawShadow(canvas, edge, 0, edge + 30, mHeight, GradientDrawable.Orientation.LEFT_RIGHT);
		}
	}

	private void drawPage(Canvas canvas, Bitmap bitmap, int left) {
		// A missing or recycled bitmap is skipped, which leaves the background showing.
		if (bitmap != null && !bitmap.isRecycled()) {
			canvas.drawBitmap(bitmap, left, 0, null);
		}
	}

	private void drawShadow(Canvas canvas, int l, int t, int r, int b, GradientDrawable.Orientation orientation) {
		mShadow.setOrientation(orientation);
		mShadow.setBounds(l, t, r, b);
		mShadow.draw(canvas);
	}
}

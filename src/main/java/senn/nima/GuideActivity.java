/*
 * Shows an onboarding pager whose last page carries three gender choices. Pages, indicator dots
 * and the pager are built once in onCreate, in that order, from the bgs drawable array. The
 * adapter hands out these prebuilt views, and the page listener moves the highlighted dot. Picking
 * a gender marks the chosen image and writes the matching preloaded hot-book list from
 * MApplication into the bookshelf database. It then opens MainActivity with the gender as an int
 * extra and closes this screen.
 */
package senn.nima;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.IOException;
import java.util.Date;
import java.util.List;

import senn.nima.entities.HotBook;
import senn.nima.entities.constant.GenderConstant;
import senn.nima.local.CommonLocal;
import senn.nima.readhelper.DbHelper;
import senn.nima.utils.ImageUtil;

public class GuideActivity extends StatefulActivity implements View.OnClickListener {
	/**
	 * One entry per page; with a single drawable the only page is also the last, so it is the one
	 * with the gender buttons.
	 */
	private final int[] bgs = new int[] {R.drawable.guide_1};
	/**
	 * Sized from bgs and filled by initPagerViews, which must run before the adapter reads it.
	 */
	private View[] views = new View[bgs.length];
	private LayoutInflater inflater;
	private ImageView[] dots;
	/**
	 * Index of the dot drawn as on; starts at 0 to match initDots.
	 */
	private int currentPosition = 0;
	private ImageView ivMale;
	private ImageView ivFemale;
	private ImageView ivMisc;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_guid);
		initPagerViews();
		initDots();
		initViewPager();
	}

	@SuppressLint("InflateParams")
	private void initPagerViews() {
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		for(int i=0, len=bgs.length; i<len; i++) {
			// The last page is inflated from a layout holding the background plus the three gender
			// images, all wired to this activity's onClick.
			if(i == len-1) {
				View view = inflater.inflate(R.layout.guid_viewpager_item, null);
				try {
					((ImageView)view.findViewById(R.id.ivBg)).setImageBitmap(ImageUtil.getImageFromResource(GuideActivity.this, bgs[i], 0, 0));
				} catch (IOException e) {
					e.printStackTrace();
				}
				ivMale = (ImageView)view.findViewById(R.id.ivMale);
				ivMale.setOnClickListener(this);
				ivFemale = (ImageView)view.findViewById(R.id.ivFemale);
				ivFemale.setOnClickListener(this);
				ivMisc = (ImageView)view.findViewById(R.id.ivMisc);
				ivMisc.setOnClickListener(this);
				views[i] = view;
			} else {
				// Earlier pages are plain full-size images cropped to fill the screen.
				ImageView imageView = new ImageView(GuideActivity.this);
				imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
				try {
					imageView.setImageBitmap(ImageUtil.getImageFromResource(GuideActivity.this, bgs[i], 0, 0));
				} catch (IOException e) {
					e.printStackTrace();
				}
				views[i] = imageView;
			}
		}
	}

	private void initDots() {
		LinearLayout llDots = (LinearLayout) findViewById(R.id.llDots);
		int count = bgs.length;
		int padding = applyDimension(5.0F);
		dots = new ImageView[count];
		for(int i=0; i<count; i++) {
			ImageView imageView = new ImageView(GuideActivity.this);
			// Only the first dot starts highlighted, since the pager opens on page 0.
			if(i == 0) {
				imageView.setImageResource(R.drawable.dot_red_on);
			} else {
				imageView.setImageResource(R.drawable.dot_red);
			}

			imageView.setPadding(padding, padding, padding, padding);
			dots[i] = imageView;
			llDots.addView(imageView);
		}
	}

	private void initViewPager() {
		ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new ViewPagerAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Out-of-range positions are ignored, and reselecting the current page leaves the
				// dots unchanged.
				if(position >= 0 && position < bgs.length) {
					if(position != currentPosition) {
						dots[currentPosition].setImageResource(R.drawable.dot_red);
						dots[position].setImageResource(R.drawable.dot_red_on);
						currentPosition = position;
					}
				}
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {}

			@Override
			public void onPageScrollStateChanged(int arg0) {}
		});
	}

	/**
	 * Serves the views built in initPagerViews instead of creating new ones; each page's view is
	 * also its key object, so isViewFromObject compares by identity.
	 */
	private class ViewPagerAdapter extends PagerAdapter {

		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(views[position]);
			return views[position];
		}

		public int getCount() {
			return views.length;
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removing only detaches the view; it stays in views and is added again when the page
			// comes back.
			container.removeView(views[position]);
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}
	}

	@Override
	public void onClick(View view) {
		// The gender is 1 for male, 2 for female, 3 for misc and stays 0 for any other view. It is
		// passed on as an int extra "gender".
		boolean male = view.getId() == R.id.ivMale;
		boolean female = view.getId() == R.id.ivFemale;
		boolean misc = view.getId() == R.id.ivMisc;
		int gender = 0;

		ImageView imageView = (ImageView) findViewById(view.getId());
		if(male) {
			imageView.setImageResource(R.drawable.sex_gg_on);
			gender = GenderConstant.MALE;
			// Each choice saves its own preloaded list; a null list saves nothing.
			saveData(MApplication.maleList);
		} else if(female) {
			imageView.setImageResource(R.drawable.sex_mm_on);
			gender = GenderConstant.FEMALE;
			saveData(MApplication.femaleList);
		} else if(misc) {
			imageView.setImageResource(R.drawable.sex_misc_on);
			gender = GenderConstant.MISC;
			saveData(MApplication.miscList);
		}

		Intent intent = new Intent(GuideActivity.this, MainActivity.class);
		intent.putExtra("gender", gender);
		startActivity(intent);
		// Finishing keeps the guide out of the back stack once MainActivity opens.
		GuideActivity.this.finish();
	}

	private void saveData(List<HotBook> list) {
		DbHelper dbHelper = DbHelper.Instance(this);
		// A null or empty list skips both the CommonLocal flag change and every write.
		if(list != null && !list.isEmpty()) {
			CommonLocal.getInstance().setGetComment(false);
			for(HotBook hotBook : list) {
				// Each hot book becomes a bookshelf row starting at its first chapter and stamped
				// with the current time.
				dbHelper.setBookShelf(hotBook.getBookId(), hotBook.getAuthor(), hotBook.getName(), hotBook.getFirstChapterId(), 0, "", hotBook.getCover(), 0.1f, new Date(), true);
			}
		}
	}
}

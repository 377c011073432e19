/*
 * Splash screen that shows a decoded background for two seconds and then opens either the guide or
 * the main screen. The choice rests on a stored recommend flag. Until it is set, a worker thread
 * fetches three hot-book lists into MApplication and posts each one to the handler, which preloads
 * the covers of the first two. The flag is set once any of the lists comes back non-null. Once it
 * is set, covers of the favourite shelf books are preloaded instead, and onDestroy clears the
 * handler and frees the bitmap.
 */
package senn.nima;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import senn.nima.component.BookUtils;
import senn.nima.entities.HotBook;
import senn.nima.entities.ShelfEntity;
import senn.nima.entities.constant.GenderConstant;
import senn.nima.local.MainPreferences;
import senn.nima.readhelper.DbHelper;

public class MainLoading extends Activity {
	private static final String TAG = MainLoading.class.getSimpleName();
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (isFinishing()) {
				return;
			}
			if (msg.what == 1 || msg.what == 2) {
				@SuppressWarnings("unchecked")
				List<HotBook> list = (List<HotBook>) msg.obj;
				if(list != null && !list.isEmpty()){
				for (HotBook item : list) {
					ImageLoader.getInstance().loadImage(item.getCover(), null);
				}
				}
			}
		};
	};
	//记录背景图片信息，便于在activity结束时释放背景图片内存
	private Bitmap bitmap;
	/**
	 * Kept so onDestroy can detach it from the view.
	 */
	private Drawable dr;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_loading);
		LinearLayout back = (LinearLayout) findViewById(R.id.backLoading);
		try {
			// Only on JELLY_BEAN and later is the image decoded by hand, because setBackground
			// needs that level; older systems set the resource directly.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				// 首先通过BitmapFactory的decodeStream方法加载图片获取Bitmap对象
				BitmapFactory.Options opt = new BitmapFactory.Options();
				// RGB_565 uses two bytes per pixel instead of four; the purgeable flags let older
				// systems reclaim the pixel memory.
				opt.inPreferredConfig = Bitmap.Config.RGB_565;
				opt.inPurgeable = true;
				opt.inInputShareable = true;
				InputStream is = getResources().openRawResource(R.raw.loadingimg1);
				bitmap = BitmapFactory.decodeStream(is, null, opt);
				is.close();
				dr = new BitmapDrawable(getResources(), bitmap);
				back.setBackground(dr);

			} else {
				back.setBackgroundResource(R.drawable.loadingimg1);
			}
		} catch (IOException e1) {
			e1.printStackTrace();
			//当发生异常时，设置默认图片
			back.setBackgroundResource(R.drawable.loadingimg1);
		}
		final boolean isGetFirstInRecommend = MainPreferences.getInstance().getIsGetFirstInRecommend();
		if(!isGetFirstInRecommend){
		loadData();
		}else{
		// Warms ImageLoader's cache with covers of the favourite shelf books.
		List<ShelfEntity>shelfList= DbHelper.Instance(this).getShelfListFav();
		for(ShelfEntity item:shelfList){
			ImageLoader.getInstance().loadImage(item.getImageurl(), null);
		}
		}
		// Waits 2000 ms whether or not the loading has finished; onDestroy cancels the wait.
		handler.postDelayed(new Runnable() {
			public void run() {
				//判断是不是首次登录推荐页面
				if(!isGetFirstInRecommend){
					// Marks first use as over before the guide opens.
					MainPreferences.getInstance().setIsFirstUse(false);
					Intent mainIntent = new Intent(MainLoading.this, GuideActivity.class);
					MainLoading.this.startActivity(mainIntent);
					MainLoading.this.finish();
				}else{
				Intent mainIntent = new Intent(MainLoading.this, MainActivity.class);
				Bundle bundle = new Bundle();
				mainIntent.putExtras(bundle);
				MainLoading.this.startActivity(mainIntent);
				MainLoading.this.finish();
				}
			}
		}, 2000);
	}

	/**
	 * Fetches the male, female and misc lists one after another on a new thread. If all three come
	 * back null, the flag stays unset and the next launch fetches again and shows the guide again.
	 */
	private void loadData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				MApplication.maleList = BookUtils.getHotBooks(GenderConstant.MALE);
				handler.sendMessage(handler.obtainMessage(1, MApplication.maleList));

				MApplication.femaleList = BookUtils.getHotBooks(GenderConstant.FEMALE);
				handler.sendMessage(handler.obtainMessage(2, MApplication.femaleList));

				MApplication.miscList = BookUtils.getHotBooks(GenderConstant.MISC);
				handler.sendMessage(handler.obtainMessage(3, MApplication.miscList));
				if(MApplication.maleList!=null||MApplication.femaleList!=null||MApplication.miscList!=null){
					MainPreferences.getInstance().setIsGetFirstInRecommend(true); 
				}
			}
		}).start();
	}
	@Override
	protected void onDestroy() {
		// Drops pending cover messages and the delayed start, so the handler stops preloading and
		// opens no screen once this one is destroyed.
		handler.removeCallbacksAndMessages(null);
		 //记得将背景图片回收，防止activity结束时无法释放内存
        if (bitmap!=null&&!bitmap.isRecycled()){
            bitmap.recycle();
            bitmap=null;  
        }
        if(dr != null){
             // Unlinks the drawable from its view so it holds no reference after destruction.
             dr.setCallback(null);
        }
		super.onDestroy();
	}
}

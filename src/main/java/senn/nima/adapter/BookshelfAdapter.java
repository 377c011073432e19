/*
 * Shows shelf entries with covers and, in multi-select mode, a delete checkbox on each row. Picks
 * are kept in a position-to-id map that setMul fills or clears, clicks update and getDeleteArray
 * exposes, and each click reports the new count through DeletedListener. Calling isFirst before
 * covers load arms a one-shot callback, after which its URI list and listener are dropped.
 */
package senn.nima.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

import senn.nima.R;
import senn.nima.entities.ShelfEntity;

public class BookshelfAdapter extends CommonAdapter<ShelfEntity>{
	private boolean isMul=false;
	/**
	 * Keys are list positions and values are entity ids. In this class only setMul(false) empties
	 * it; removeMul leaves it as it is.
	 */
	private SparseIntArray deleteArray=new SparseIntArray();
	private DeletedListener deletedListener;
	private ImageLoaderListener iLoaderListener;
	public interface ImageLoaderListener{
		public void show();	
	}
	public interface DeletedListener{
		void update(int count);
	}
	
	public BookshelfAdapter(Context context) {
		super(context, R.layout.fav_item);
		// The placeholder shows book_city_bg while loading, for an empty URI and on failure. Cover
		// options keep the old bitmap while loading and fall back to book_default_bg. Both cache
		// in memory and on disk and decode to RGB_565.
		placeholderOptions = new DisplayImageOptions.Builder()
		.showImageOnLoading(R.drawable.book_city_bg)
		.showImageForEmptyUri(R.drawable.book_city_bg)
		.showImageOnFail(R.drawable.book_city_bg).cacheInMemory(true)
			.cacheOnDisc(true).delayBeforeLoading(0).imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
		coverOptions = new DisplayImageOptions.Builder()
		.showImageForEmptyUri(R.drawable.book_default_bg)
		.showImageOnFail(R.drawable.book_default_bg).resetViewBeforeLoading(false).cacheInMemory(true)
			.cacheOnDisc(true).delayBeforeLoading(0).imageScaleType(ImageScaleType.EXACTLY)
			.bitmapConfig(Bitmap.Config.RGB_565).build();
	}
	private final String defaultCover="drawable://" + R.drawable.book_city_bg;
	private DisplayImageOptions placeholderOptions;
	private DisplayImageOptions coverOptions;
	
	
	@Override
	public void convert(ViewHolder holder, ShelfEntity obj, int position) {
		// A book id of 0 gets the bundled placeholder cover with placeholderOptions and no load
		// listener, so it never counts toward the first-load callback.
		if(obj.getBookid()==0){
			holder.setImageByUrl(R.id.bImg,defaultCover,placeholderOptions);
		}else{
			holder.setImageByUrl(R.id.bImg,obj.getImageurl(),coverOptions,imageLoadingListener);
		}
		CheckBox cbDelete = holder.getView(R.id.cbDelete);
		// Outside multi-select, the row is made non-clickable and its box is hidden. In
		// multi-select, an entry with id 0 hides the whole row and returns before the final
		// visibility reset.
		if(!isMul){
			holder.getConvertView().setClickable(false);
			cbDelete.setVisibility(View.GONE);
		}else{
			if (obj.getId() == 0) {
				holder.getConvertView().setVisibility(View.GONE);
				return;
			}
			holder.getConvertView().setOnClickListener(new MyOnClickListener(cbDelete,obj.getId(), position));
			// The check state is read from deleteArray rather than from the recycled view, so a
			// reused row shows only its own position's pick.
			cbDelete.setChecked(deleteArray.indexOfKey(position)>=0);
			cbDelete.setVisibility(View.VISIBLE);
		}
		// A recycled row may have been hidden as an id-0 entry, so it is shown again here.
		holder.getConvertView().setVisibility(View.VISIBLE);
	}

	public void setDeletedListener(DeletedListener deletedListener) {
		this.deletedListener = deletedListener;
	}

	public boolean isMul() {
		return isMul;
	}
	public void setMul(boolean isMul) {
		setMul(isMul, -1);
	}
	/**
	 * 修改状态为选中时,修改选中数组
	 * @param isMul
	 * @param position
	 */
	public void setMul(boolean isMul,int position) {
		this.isMul = isMul;
		// A position of 0 or more pre-selects that row. For example, setMul(true, 3) stores the id
		// of data[3] under key 3 without notifying DeletedListener; the one-argument form passes
		// -1 and selects nothing.
		if(isMul){
			if(position>=0){
				deleteArray.put(position, data.get(position).getId());
			}
		}else{
			deleteArray.clear();
		}
	}
	
	/**
	 * 移除数据
	 * @param list
	 */
	public void removeMul(List<ShelfEntity> list){
		data.removeAll(list);
	}
	
	private class MyOnClickListener implements View.OnClickListener {
		CheckBox checkBox;
		int id;
		int position;
		public MyOnClickListener(CheckBox checkBox, int id, int position) {
			this.checkBox = checkBox;
			this.id = id;
			this.position = position;
		}
		@Override
		public void onClick(View v) {
			// The new state is the inverse of the box, written to deleteArray first so that the
			// listener receives the updated count.
			boolean checked=!checkBox.isChecked();
			if(checked){
				deleteArray.put(position, id);
			}else{
				deleteArray.delete(position);
			}
			checkBox.setChecked(checked);
			deletedListener.update(deleteArray.size());
		}
	}
	
	public SparseIntArray getDeleteArray(){
		return this.deleteArray;
	}
	public void setDeleteArray(SparseIntArray deleteArray){
		this.deleteArray=deleteArray;
	}

	private List<String> images;
	private boolean isFirst=false;
	/**
	 * Also resets the URI list, so covers that finished loading before this call are not counted.
	 */
	public void isFirst(ImageLoaderListener imageLoaderListener){
		this.iLoaderListener=imageLoaderListener;
		images=new ArrayList<String>();
		isFirst=true;
	}
	
	private ImageLoadingListener imageLoadingListener = new ImageLoadingListener() {
		@Override
		public void onLoadingStarted(String imageUri, View view) {
		}

		@Override
		public void onLoadingFailed(String imageUri, View view,
				FailReason failReason) {

		}

		@Override
		public void onLoadingComplete(String imageUri, View view,
				Bitmap loadedImage) {
			if(isFirst){
				if(!images.contains(imageUri)){
					images.add(imageUri);
				}
				// Fires once the number of distinct completed URIs reaches getCount() minus one;
				// with 5 entries, the fourth distinct cover triggers show(). Duplicate URIs count
				// once, and failed or cancelled loads are not counted.
				if(images.size() ==getCount()-1 ){
					isFirst=false;
					images.clear();
					iLoaderListener.show();
					images=null;
					iLoaderListener=null;
					
				}
			}

		}

		@Override
		public void onLoadingCancelled(String imageUri, View view) {
		}
	};
	
}

/*
 * Lets adapters reuse rows. get inflates a new row and tags it with its holder when there is no
 * recycled view, and otherwise returns the holder stored in the view's tag. Child lookups are
 * cached per id, and the image setters start a load only when the URL differs from the one stored
 * in the image view's tag.
 */
package senn.nima.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ViewHolder {
	private final SparseArray<View> mViews;
	private View mConvertView;

	private ViewHolder(int position, ViewGroup parent ,
			Context context, int layoutId,LayoutInflater inflater) {
		mViews = new SparseArray<View>();

		// attachToRoot false sizes the row by the parent's layout params without adding it to the
		// parent. The tag lets get recover this holder from a recycled view.
		mConvertView = inflater.inflate(layoutId, parent, false);
		mConvertView.setTag(this);
	}

	public static ViewHolder get(int position, View convertView,
			ViewGroup parent, Context context, int layoutId,LayoutInflater inflater) {
		if (convertView == null) {
			return new ViewHolder(position, parent, context, layoutId,inflater);
		}
		return (ViewHolder) convertView.getTag();
	}

	public <T extends View> T getView(int viewId) {
		View view = mViews.get(viewId);
		// The first lookup of an id searches the row's tree and stores the result. The cast is
		// unchecked, so a wrong T fails with ClassCastException at the caller.
		if (view == null) {
			view = mConvertView.findViewById(viewId);
			mViews.put(viewId, view);
		}
		return (T) view;
	}
	public View getConvertView() {
		return mConvertView;
	}

	public TextView setText(int viewId, CharSequence text){
		TextView view = getView(viewId);
		view.setText(text);
		return view;
	}
	public ImageView setImageByUrl(int viewId, String url){
		ImageView view = getView(viewId);
		
		String tag=(String)view.getTag();
		// A recycled row asked again for the same URL starts no new load. A different URL replaces
		// the tag and starts one.
		if(tag==null || !tag.equals(url)){
			view.setTag(url);
			ImageLoader.getInstance().displayImage(url, view);
		}
		return view;
	}
	public ImageView setImageByUrl(int viewId, String url, DisplayImageOptions options){
		ImageView view = getView(viewId);
		String tag=(String)view.getTag();
		if(tag==null || !tag.equals(url)){
			view.setTag(url);
			ImageLoader.getInstance().displayImage(url, view, options);
		}
		return view;
	}
	
	public ImageView setImageByUrl(int viewId, String url, DisplayImageOptions options,ImageLoadingListener imageLoadingListener){
		ImageView view = getView(viewId);
		String tag=(String)view.getTag();
		if(tag==null || !tag.equals(url)){
			view.setTag(url);
			ImageLoader.getInstance().displayImage(url, view, options,imageLoadingListener);
		}
		return view;
	}
	
	public CheckBox setCheckBox(int viewId, boolean checked){
		CheckBox view = getView(viewId);
		view.setChecked(checked);
		return view;
	}

}

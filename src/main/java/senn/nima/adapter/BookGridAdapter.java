/*
 * Binds the public name, author and cover fields of recommendation entries into a cell. The
 * one-argument constructor uses book_grid_img_item; the other takes any layout with the same view
 * ids.
 */
package senn.nima.adapter;

import android.content.Context;

import senn.nima.R;
import senn.nima.entities.AppRecommend;

public class BookGridAdapter extends CommonAdapter<AppRecommend> {
	
	public BookGridAdapter(Context context,int layoutId) {
		super(context,layoutId);
	}

	public BookGridAdapter(Context context){
		this(context,R.layout.book_grid_img_item);
	}
	
	@Override
	public void convert(ViewHolder holder, AppRecommend obj, int position) {
		holder.setText(R.id.bookName, obj.name);
		holder.setText(R.id.bookAuthor,obj.author);
		holder.setImageByUrl(R.id.bookCover,obj.cover);
	}

}

/*
 * Fills each book_grid_img_item cell with a book detail's name and author, and loads its cover
 * image from the cover URL through the holder.
 */
package senn.nima.adapter;

import android.content.Context;

import senn.nima.R;
import senn.nima.entities.AppBookDetail;

public class BookDetailGridAdapter extends CommonAdapter<AppBookDetail> {

	public BookDetailGridAdapter(Context context) {
		super(context, R.layout.book_grid_img_item);
	}

	@Override
	public void convert(ViewHolder holder, AppBookDetail obj, int position) {
		holder.setText(R.id.bookName, obj.getName());
		holder.setText(R.id.bookAuthor, obj.getAuthor());
		holder.setImageByUrl(R.id.bookCover, obj.getCover());
	}

}

/*
 * Fills each book_list_img_item row with a book detail's name, author, introduction and cover. The
 * cover load is skipped when the image view already holds that URL.
 */
package senn.nima.adapter;

import android.content.Context;

import senn.nima.R;
import senn.nima.entities.AppBookDetail;

public class BookDetailListAdapter extends CommonAdapter<AppBookDetail> {

	public BookDetailListAdapter(Context context) {
		super(context, R.layout.book_list_img_item);
	}

	@Override
	public void convert(ViewHolder holder, AppBookDetail obj,int position) {
		holder.setText(R.id.bookName, obj.getName());
		holder.setText(R.id.bookAuthor, obj.getAuthor());
		holder.setText(R.id.bookDesc, obj.getIntroduction());
		holder.setImageByUrl(R.id.bookCover, obj.getCover());
	}

}

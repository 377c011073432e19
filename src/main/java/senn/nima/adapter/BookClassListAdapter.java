/*
 * Binds category entries to a single text row. When the exit-look-full flag is set, the last row
 * shows a fixed look_full label in bgora instead of its entry's name.
 */
package senn.nima.adapter;

import android.content.Context;
import android.widget.TextView;

import senn.nima.R;
import senn.nima.entities.AppBookClass;

public class BookClassListAdapter extends CommonAdapter<AppBookClass> {
	private boolean isExitLookFull = false;

	public BookClassListAdapter(Context context) {
		super(context,R.layout.book_class_list_item);
	}

	public void setExitLookFull(boolean isExitLookFull) {
		this.isExitLookFull = isExitLookFull;
	}

	@Override
	public void convert(ViewHolder holder, AppBookClass obj,int position) {
		TextView textView=holder.getView(R.id.tvName);
		// With 6 items and the flag set, position 5 gets the label and positions 0 to 4 get their
		// names. The else branch also resets the color, because a reused row may still carry
		// bgora.
		if(isExitLookFull && position==getCount()-1){
			textView.setText(context.getString(R.string.look_full));
			textView.setTextColor(context.getResources().getColor(R.color.bgora));
		}else{
			textView.setText(obj.getName());
			textView.setTextColor(context.getResources().getColor(R.color.black6));
		}
		textView.refreshDrawableState();
	}

}

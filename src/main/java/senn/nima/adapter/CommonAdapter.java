/*
 * Base list adapter that keeps its items in its own ArrayList. getView gets a row holder from
 * ViewHolder.get, passing convertView so rows can be reused, and the subclass fills that holder in
 * convert. setData swaps in a copy of the list and append adds to it; both call
 * notifyDataSetChanged so the list redraws.
 */
package senn.nima.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for one item layout. Rows are recycled through ViewHolder; subclasses only bind the item
 * in convert().
 */
public abstract class CommonAdapter<T> extends BaseAdapter {
	protected Context context;
	/**
	 * Never null, because setData always assigns a new ArrayList.
	 */
	protected List<T> data = new ArrayList<T>();
	private final int layoutId;
	private final LayoutInflater inflater;

	public CommonAdapter(Context context, int layoutId) {
		this.context = context;
		this.layoutId = layoutId;
		this.inflater = LayoutInflater.from(context);
	}

	public abstract void convert(ViewHolder holder, T item, int position);

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public T getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the id, so ids change after setData or append.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(position, convertView, parent, context, layoutId, inflater);
		convert(holder, getItem(position), position);
		return holder.getConvertView();
	}

	/**
	 * 替换全部数据。传入的列表被复制（可能是 subList 或不可修改的列表），null 视为空。
	 */
	public void setData(List<T> list) {
		data = list == null ? new ArrayList<T>() : new ArrayList<T>(list);
		notifyDataSetChanged();
	}

	public void replace(List<T> list) {
		setData(list);
	}

	/**
	 * 追加数据（加载下一页）。
	 */
	public void append(List<T> list) {
		// A null list adds nothing, but observers are still notified.
		if (list != null) {
			data.addAll(list);
		}
		notifyDataSetChanged();
	}
}

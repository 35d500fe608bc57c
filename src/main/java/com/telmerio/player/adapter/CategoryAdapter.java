/*
 * Binds the given category list to item_category rows, inflating a row only when the ListView has
 * none to recycle.
 */
package com.telmerio.player.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.telmerio.player.R;
import com.telmerio.player.abstracts.BaseAbstractAdpter;
import com.telmerio.player.bean.Bean_Category_List;

import java.util.List;

/**
 * Category rows of the library tab, each showing the category name.
 */
public class CategoryAdapter extends BaseAbstractAdpter {

	private List<Bean_Category_List> items = null;
	private LayoutInflater inflater;

	public CategoryAdapter(Activity mActivity, List<Bean_Category_List> _items) {
		super(mActivity);
		items = _items;
		inflater = LayoutInflater.from(mReference.get());
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows instead of failing.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		// Returns null here and id 0 below, so code that needs the entry must index the list
		// itself.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_category, parent, false);
		}
		// No holder is kept, so this lookup runs on every bind. The list is the reference passed
		// in, so changes to it show once the adapter is notified.
		TextView tvName = (TextView) convertView.findViewById(R.id.tv_name);
		tvName.setText(items.get(position).name);
		return convertView;
	}
}

/*
 * Adapts a list of tracks for a ListView, showing each track's name and timelong and marking one
 * selected row with a tag view and green text. setSelection stores the row and triggers a redraw,
 * so getView repaints the highlight.
 */
package com.telmerio.player.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.telmerio.player.R;
import com.telmerio.player.abstracts.BaseAbstractAdpter;
import com.telmerio.player.bean.Bean_Detail_List;

import java.util.List;

/**
 * Track list that highlights the row at selectedPosition in green and shows every other row in
 * white.
 */
public class PlayerListAdapter extends BaseAbstractAdpter
{
	private List<Bean_Detail_List> items = null;
	private LayoutInflater inflater;
	/**
	 * -1 matches no row, since positions start at 0, so nothing is highlighted until setSelection
	 * is called.
	 */
	private int selectedPosition = -1;

	public PlayerListAdapter(Activity mActivity, List<Bean_Detail_List> _items)
	{
		super(mActivity);
		items = _items;
		inflater = LayoutInflater.from(mReference.get());
	}

	public void setSelection(int position)
	{
		selectedPosition = position;
		notifyDataSetChanged();
	}

	public List<Bean_Detail_List> getList()
	{
		return items;
	}

	@Override
	public int getCount()
	{
		// A null list counts as empty, which also keeps getView from dereferencing it.
		return items != null ? items.size() : 0;
	}

	@Override
	public Object getItem(int position)
	{
		// Rows are not exposed here; getList returns the same list object that was given to the
		// constructor.
		return null;
	}

	@Override
	public long getItemId(int position)
	{
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		Bean_Detail_List item = items.get(position);
		ViewHolder viewHolder;

		if (convertView == null)
		{
			convertView = inflater.inflate(R.layout.item_detail, null);
			viewHolder = new ViewHolder(convertView);
			convertView.setTag(viewHolder);
            // These are set only at inflation; nothing here changes them later, so recycled rows
            // keep them.
            viewHolder.tvDuration.setVisibility(View.VISIBLE);
            viewHolder.ivDownload.setVisibility(View.GONE);
		}
		else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}

		viewHolder.tvName.setText(item.name);
		viewHolder.tvDuration.setText(item.timelong);
        // Both branches set every highlight property because a recycled view carries the previous
        // row's state. A view that showed selected row 2 and is reused for row 9 must be reset to
        // white with the tag hidden.
        if (selectedPosition == position)
        {
            viewHolder.vTag.setVisibility(View.VISIBLE);
            viewHolder.tvName.setTextColor(mReference.get().getResources().getColor(R.color.global_green));
            viewHolder.tvDuration.setTextColor(mReference.get().getResources().getColor(R.color.global_green));
        }
        else
        {
            viewHolder.vTag.setVisibility(View.GONE);
            viewHolder.tvName.setTextColor(mReference.get().getResources().getColor(R.color.white));
            viewHolder.tvDuration.setTextColor(mReference.get().getResources().getColor(R.color.white));
        }
        
        return convertView;
    }
    
    private static class ViewHolder
    {
        private final TextView tvName;
        private final TextView tvDuration;
        private final ImageView ivDownload;
		private View vTag;
        
        public ViewHolder(View view)
        {
            vTag = view.findViewById(R.id.v_tag);
            tvName = (TextView) view.findViewById(R.id.tv_detail);
            tvDuration = (TextView) view.findViewById(R.id.tv_duration);
            ivDownload = (ImageView) view.findViewById(R.id.iv_download);
        }
	}
	
	
	/**
	 * Empties the constructor's list in place, so the caller's list is cleared too, and does not
	 * notify the view.
	 */
	public void destoryAdapter()
	{
		inflater = null;
		items.clear();
	}
}
